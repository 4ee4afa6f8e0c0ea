/*
 * Walks a set of positions across a two-part list, with the positions packed into one int, and
 * casts each element to the element type's class. Positions at or past the first array's count are
 * read from the second array.
 */
package unnamed;

import java.util.Iterator;

public final class SegmentedListIterator implements Iterator {

    public final SegmentedList list;
    public final ElementType elementType;
    public int index;
    public int remainingMask;

    public SegmentedListIterator(
            SegmentedList list,
            ElementType elementType,
            int indices
    ) {
        this.list = list;
        this.elementType = elementType;
        // low 5 bits: first index; higher bits: mask of the indices after it
        this.remainingMask = indices >>> ((this.index = indices & 31) + 5);
    }


    @Override
    public final boolean hasNext() {
        return this.index >= 0;
    }

    @Override
    public final Object next() {
        int i = this.index;

        ObjectArray first = list.first;
        int firstCount = first.count();
        Object element = i >= firstCount
                ? list.second.valueAt(i - firstCount)
                : first.valueAt(i);

        Object value = this.elementType.elementClass.cast(element);

        int mask = this.remainingMask;

        if (mask != 0) {
            // Example: indices 514 gives first index 2 and mask 4, so next returns element 2,
            // steps by 3 to index 5, and then ends.
            int step = Integer.numberOfTrailingZeros(mask)+1;
            this.remainingMask >>>= step;
            this.index += step;
            return value;
        }

        // With no later bit left, -1 makes hasNext report false.
        this.index = -1;
        return value;
    }


    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
