/*
 * Adapts the host's menu for a list while hiding its checked item. checkedIndex caches that item's
 * position in menu.items, or -1 when there is none. getCount and getItem skip over that position,
 * so it must stay current, which notifyDataSetChanged ensures by recomputing it before notifying.
 * Each read calls refreshItems before it touches the item list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallafen.tv.R;

import java.util.ArrayList;

public final class MenuListAdapter extends BaseAdapter {

    /**
     * This is -1 when no item is checked or the checked item is not in the list. Otherwise it is
     * its index in the refreshed items list.
     */
    public int checkedIndex = -1;
    public final ListMenuHost host;

    public MenuListAdapter(ListMenuHost menuHost) {
        this.host = menuHost;
        updateCheckedIndex();
    }

    public final void updateCheckedIndex() {
        MenuModel menu = this.host.menu;
        MenuEntry checkedItem = menu.checkedItem;
        if (checkedItem != null) {
            menu.refreshItems();
            ArrayList items = menu.items;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // The match is by identity, not equals, so only the exact checked object is
                // hidden.
                if (((MenuEntry) items.get(i)) == checkedItem) {
                    this.checkedIndex = i;
                    return;
                }
            }
        }
        this.checkedIndex = -1;
    }

    @Override // android.widget.Adapter
    public final MenuEntry getItem(int i) {
        MenuModel menu = this.host.menu;
        menu.refreshItems();
        ArrayList items = menu.items;
        int checked = this.checkedIndex;
        if (checked >= 0 && i >= checked) {
            // Positions at or after the hidden index shift up by one. For example, with items [A,
            // B, C] and B checked (index 1), position 1 returns C.
            i++;
        }
        return (MenuEntry) items.get(i);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        MenuModel menu = this.host.menu;
        menu.refreshItems();
        int size = menu.items.size();
        // One fewer than the list size while an item is hidden; for example, three items with one
        // checked gives 2.
        return this.checkedIndex < 0 ? size : size - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Recycled views are reused as given, and the inflated layout is cast to MenuItemView
            // before the item is bound.
            view = this.host.inflater.inflate(R.layout.abc_list_menu_item_layout, viewGroup, false);
        }
        ((MenuItemView) view).setItem(getItem(i));
        return view;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // The hidden index is recomputed before listeners are told, so the counts and positions
        // they read next match the new items.
        updateCheckedIndex();
        super.notifyDataSetChanged();
    }
}
