/*
 * Index i of values always belongs to the key at index i of keys, and put, clear and
 * ObjectIterator.remove each change both lists together. Lookups inherited from AbstractMap walk
 * entrySet, so get and containsKey are linear scans.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A map in insertion order, its keys and values in two parallel lists. Its values() is a
 * MapValuesCollection of kind 1.
 */
public final class ObjectMap extends AbstractMap {
    final ArrayList keys = new ArrayList();
    final ArrayList values = new ArrayList();

    @Override
    public Object put(Object key, Object value) {
        // indexOf compares with equals and accepts null. For example, put("a", 1) and then
        // put("a", 2) replaces the value at index 0 and returns 1.
        int i = keys.indexOf(key);
        if (i >= 0) {
            return values.set(i, value);
        }
        keys.add(key);
        values.add(value);
        return null;
    }

    @Override
    public boolean containsValue(Object value) {
        // This searches the value list directly instead of walking the entries.
        return values.contains(value);
    }

    @Override
    public boolean isEmpty() {
        return keys.isEmpty();
    }

    @Override
    public int size() {
        return keys.size();
    }

    @Override
    public void clear() {
        keys.clear();
        values.clear();
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                // Kind 1 yields Map.Entry objects, which AbstractMap's lookups and removals read
                // through this set.
                return new ObjectIterator(ObjectMap.this, 1);
            }

            @Override
            public int size() {
                return keys.size();
            }
        };
    }

    @Override
    public Collection values() {
        return new MapValuesCollection(this, 1);
    }
}
