package unnamed;

import android.view.LayoutInflater;

/**
 * What a menu list shows: the menu and the inflater of its rows.
 */
public final class ListMenuHost {
    public final MenuModel menu;
    public final LayoutInflater inflater;

    public ListMenuHost(MenuModel menu, LayoutInflater inflater) {
        this.menu = menu;
        this.inflater = inflater;
    }
}
