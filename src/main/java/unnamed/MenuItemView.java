package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a menu list: shows the title of its item.
 */
public final class MenuItemView extends TextView {
    public MenuEntry item;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(MenuEntry item) {
        this.item = item;
        setText(item.title);
    }
}
