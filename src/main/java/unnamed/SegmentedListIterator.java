package unnamed;

import java.util.Iterator;

/**
 * Iterates a fixed set of indices across two arrays joined end to end.
 */
public final class SegmentedListIterator implements Iterator {

    public final SegmentedList v;
    public final ElementType e;
    public int _idx;
    public int _shf;

    public SegmentedListIterator(
            SegmentedList v,
            ElementType e,
            int _i
    ) {
        this.v = v;
        this.e = e;
        // low 5 bits: first index; higher bits: mask of the indices after it
        this._shf = _i >>> ((this._idx = _i & 31) + 5);
    }


    @Override
    public final boolean hasNext() {
        return this._idx >= 0;
    }

    @Override
    public final Object next() {
        int i = this._idx;
        SegmentedList v = this.v;

        ObjectArray ta = v.first;
        int ti = ta.count();
        // Indices past the first array's count continue into the second. With 4 elements in first,
        // index 6 reads second at 2.
        Object element = i >= ti
                ? v.second.valueAt(i - ti)
                : ta.valueAt(i);

        var q = this.e.elementClass.cast(element);

        int s = this._shf;

        if (s != 0) {
            int z = Integer.numberOfTrailingZeros(s)+1;
            this._shf >>>= z;
            this._idx += z;
            return q;
        }

        this._idx = -1;
        return q;
    }


    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
