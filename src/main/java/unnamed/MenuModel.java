package unnamed;

import java.util.ArrayList;

/**
 * A menu: all its entries, the listed (visible) ones after refreshItems, and the checked one.
 */
public final class MenuModel {
    public final ArrayList<MenuEntry> entries = new ArrayList<>();
    public final ArrayList items = new ArrayList();
    public MenuEntry checkedItem;

    /** Lists again the entries that are visible now, in their order. */
    public void refreshItems() {
        items.clear();
        for (MenuEntry entry : entries) {
            if (entry.visible) {
                items.add(entry);
            }
        }
    }
}
