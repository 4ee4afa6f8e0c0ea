/*
 * Index cursor over the parallel key and value lists of an ObjectMap, bounded by the current key
 * count, so removals shrink the range. last holds the index just returned, which remove() needs.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ObjectMap: kind 1 gives entries, any other kind values. remove() drops the entry last
 * returned.
 */
public final class ObjectIterator implements Iterator {
    public final ObjectMap map;
    public final int kind;
    private int next;
    private int last = -1;

    public ObjectIterator(ObjectMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return next < map.keys.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = next++;
        switch (kind) {
            case 1:
                // An immutable snapshot of the pair; calling setValue on it throws instead of
                // changing the map.
                return new AbstractMap.SimpleImmutableEntry(map.keys.get(last), map.values.get(last));
            default:
                return map.values.get(last);
        }
    }

    @Override
    public void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        // Both lists drop the same index, which keeps each key lined up with its value.
        map.keys.remove(last);
        map.values.remove(last);
        // ArrayList.remove shifts later items left, so next steps back: after returning index 2 of
        // 4 and removing it, the item that was at index 3 is now at 2 and comes next.
        next = last;
        last = -1;
    }
}
