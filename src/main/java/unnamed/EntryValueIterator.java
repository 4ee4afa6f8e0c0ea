package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * The values of an iterator of map entries. Kind 1 is the only one; remove() is the entry
 * iterator's.
 */
public final class EntryValueIterator implements Iterator {
    public final Iterator entries;
    public final int kind;

    public EntryValueIterator(Iterator entries, int kind) {
        this.entries = entries;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return ((Map.Entry) entries.next()).getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
