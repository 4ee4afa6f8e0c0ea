/*
 * Holds the array it is given without copying it; valueAt throws for any index outside 0 to
 * count()-1.
 */
package unnamed;

/**
 * A fixed array of values.
 */
public final class ObjectArray {
    private final Object[] values;

    public ObjectArray(Object... values) {
        this.values = values;
    }

    public int count() {
        return values.length;
    }

    public Object valueAt(int index) {
        return values[index];
    }
}
