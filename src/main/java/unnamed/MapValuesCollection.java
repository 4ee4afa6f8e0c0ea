/*
 * Presents the values of one of three map types as a live Collection, so reads, iteration, clear
 * and removals act on the backing map. The kind field selects how source is cast and which map
 * operations are used. Removal methods for EntryMap first try AbstractCollection's iterator-based
 * versions and, if the iterator rejects removal, fall back to removing entries by key.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapValuesCollection extends AbstractCollection {

    /**
     * 0 means source is a ScopedMap, 1 an ObjectMap, and any other value an EntryMap. Every method
     * casts source by this value, so a mismatched pair throws ClassCastException on first use.
     */
    public final int kind;
    public final AbstractMap source;

    /**
     * The one-argument form always pairs an EntryMap with kind 2.
     */
    public MapValuesCollection(EntryMap entryMap) {
        this.kind = 2;
        this.source = entryMap;
    }

    public MapValuesCollection(AbstractMap abstractMap, int kind) {
        this.kind = kind;
        this.source = abstractMap;
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        int kind = this.kind;
        AbstractMap abstractMap = this.source;
        switch (kind) {
            case 0:
                ((ScopedMap) abstractMap).clear();
                return;
            case 1:
                ((ObjectMap) abstractMap).clear();
                return;
            default:
                ((EntryMap) abstractMap).clear();
                return;
        }
    }

    /**
     * Kinds 1 and 2 ask the map's containsValue. Kind 0 falls to AbstractCollection, which scans
     * the iterator.
     */
    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean contains(Object obj) {
        int kind = this.kind;
        AbstractMap abstractMap = this.source;
        switch (kind) {
            case 1:
                return ((ObjectMap) abstractMap).containsValue(obj);
            case 2:
                return ((EntryMap) abstractMap).containsValue(obj);
            default:
                return super.contains(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        int kind = this.kind;
        AbstractMap abstractMap = this.source;
        switch (kind) {
            case 1:
                return ((ObjectMap) abstractMap).isEmpty();
            case 2:
                return ((EntryMap) abstractMap).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override // java.util.AbstractCollection, java.lang.Iterable
    public final Iterator iterator() {
        int kind = this.kind;
        AbstractMap abstractMap = this.source;
        switch (kind) {
            case 0:
                ScopedMap scopedMap = (ScopedMap) abstractMap;
                Map map = scopedMap.getDelegate();
                // When the ScopedMap has a delegate map, its values are iterated directly.
                // Otherwise a MapIterator walks the scoped map itself.
                return map != null ? map.values().iterator() : new MapIterator(scopedMap, 2);
            case 1:
                return new ObjectIterator((ObjectMap) abstractMap, 2);
            default:
                Iterator it = ((EntryMap) abstractMap).entrySet().iterator();
                // EntryMap values come from its entry-set iterator, wrapped so that it yields
                // values.
                return new EntryValueIterator(it, 1);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 2:
                EntryMap entryMap = (EntryMap) this.source;
                // AbstractCollection.remove finds the value through iterator() and removes through
                // it. If that iterator refuses removal, the fallback removes only the first entry
                // whose value matches by Equality.equal, using its key. For example, from {a=1,
                // b=1}, removing 1 deletes one entry.
                try {
                    return super.remove(obj);
                } catch (UnsupportedOperationException unused) {
                    for (Map.Entry entry : (Set<Map.Entry>) entryMap.entrySet()) {
                        if (Equality.equal(obj, entry.getValue())) {
                            entryMap.remove(entry.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return super.remove(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 2:
                EntryMap entryMap = (EntryMap) this.source;
                try {
                    // getClass() throws NullPointerException for a null collection before anything
                    // is touched.
                    collection.getClass();
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // Keys are collected first and removed afterwards through keySet, so the entry
                    // set is not changed while it is being iterated. Every entry whose value the
                    // collection contains is removed.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) entryMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return entryMap.keySet().removeAll(hashSet);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 2:
                EntryMap entryMap = (EntryMap) this.source;
                try {
                    collection.getClass();
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // The fallback collects the keys whose values are wanted, then
                    // keySet().retainAll drops every other entry. For example, {a=1, b=2}
                    // retaining [2] leaves {b=2}.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) entryMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return entryMap.keySet().retainAll(hashSet);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        int kind = this.kind;
        AbstractMap abstractMap = this.source;
        switch (kind) {
            case 0:
                return ((ScopedMap) abstractMap).size();
            case 1:
                return ((ObjectMap) abstractMap).size();
            default:
                // The size is read from EntryMap's entries field directly rather than through its
                // size().
                return ((EntryMap) abstractMap).entries.size();
        }
    }
}
