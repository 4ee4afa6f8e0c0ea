package unnamed;

/**
 * One item of a menu: its title and whether it is shown.
 */
public final class MenuEntry {
    public final CharSequence title;
    public boolean visible = true;

    public MenuEntry(CharSequence title) {
        this.title = title;
    }
}
