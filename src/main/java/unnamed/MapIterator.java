/*
 * Index cursor over the keys and values arrays of a ScopedMap, bounded by the current map.size.
 * next() records in last the slot it returned, and remove() deletes that slot through removeAt.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the compact entries of a ScopedMap: kind 1 gives entries, any other kind values. remove()
 * drops the entry last returned.
 */
public final class MapIterator implements Iterator {
    public final ScopedMap map;
    public final int kind;
    private int next;
    private int last = -1;

    public MapIterator(ScopedMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return next < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // For example, with next at 0 this returns slot 0, sets last to 0 and moves next to 1.
        last = next++;
        switch (kind) {
            case 1:
                // The entry is an immutable copy, so calling setValue on it throws and never
                // writes to the map.
                return new AbstractMap.SimpleImmutableEntry(map.keys[last], map.values[last]);
            default:
                return map.values[last];
        }
    }

    @Override
    public void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        map.removeAt(last);
        // next goes back to the removed slot so that index is read on the following call;
        // resetting last blocks a second remove before next.
        next = last;
        last = -1;
    }
}
