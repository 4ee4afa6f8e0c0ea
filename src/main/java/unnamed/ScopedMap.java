package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps up to COMPACT_LIMIT entries in its own arrays and moves them to a
 * LinkedHashMap delegate once it grows past that. Its values() is a MapValuesCollection of kind 0.
 */
public final class ScopedMap extends AbstractMap {
    static final int COMPACT_LIMIT = 8;

    final Object[] keys = new Object[COMPACT_LIMIT];
    final Object[] values = new Object[COMPACT_LIMIT];
    int size;
    private Map delegate;

    /** The delegate once the map has grown past its arrays, else null. */
    public Map getDelegate() {
        return delegate;
    }

    private int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            if (Equality.equal(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object put(Object key, Object value) {
        if (delegate != null) {
            return delegate.put(key, value);
        }
        int i = indexOf(key);
        if (i >= 0) {
            Object old = values[i];
            values[i] = value;
            return old;
        }
        if (size == COMPACT_LIMIT) {
            Map map = new LinkedHashMap();
            for (int j = 0; j < size; j++) {
                map.put(keys[j], values[j]);
            }
            clear();
            delegate = map;
            return map.put(key, value);
        }
        keys[size] = key;
        values[size++] = value;
        return null;
    }

    /** Drops the compact entry at index, keeping the order of the rest. */
    void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        keys[size] = null;
        values[size] = null;
    }

    @Override
    public void clear() {
        for (int i = 0; i < size; i++) {
            keys[i] = null;
            values[i] = null;
        }
        size = 0;
        delegate = null;
    }

    @Override
    public int size() {
        return delegate != null ? delegate.size() : size;
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return delegate != null ? delegate.entrySet().iterator() : new MapIterator(ScopedMap.this, 1);
            }

            @Override
            public int size() {
                return ScopedMap.this.size();
            }
        };
    }

    @Override
    public Collection values() {
        return new MapValuesCollection(this, 0);
    }
}
