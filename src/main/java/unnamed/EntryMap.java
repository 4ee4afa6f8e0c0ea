/*
 * Map backed by a plain list of entries, so put scans every entry and AbstractMap builds get,
 * containsKey and remove as linear walks over entrySet. The entry set is a live view over the
 * list, so changes through its iterator change the map.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map kept as a list of its entries, in insertion order. Its values() is a
 * MapValuesCollection of kind 2.
 */
public final class EntryMap extends AbstractMap {
    public final ArrayList<Map.Entry> entries = new ArrayList<>();

    @Override
    public Object put(Object key, Object value) {
        for (Map.Entry entry : entries) {
            // The null-safe comparison lets a null key be stored and matched like any other key.
            if (Equality.equal(entry.getKey(), key)) {
                // An existing key keeps its position, and its old value is returned.
                return entry.setValue(value);
            }
        }
        // A new key is appended at the end, which keeps insertion order; returning null means
        // there was no earlier mapping.
        entries.add(new AbstractMap.SimpleEntry(key, value));
        return null;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                // This is the list's own iterator, so remove() through it deletes the entry from
                // the map.
                return entries.iterator();
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }

    @Override
    public Collection values() {
        return new MapValuesCollection(this);
    }
}
