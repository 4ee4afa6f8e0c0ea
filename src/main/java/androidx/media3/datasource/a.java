package androidx.media3.datasource;

import java.util.Map;

import unnamed.ValuePredicate;

/**
 * Selects one of two filters by r: 0 tests a header Map.Entry, any other value tests a String, so
 * the object passed in must match that type.
 */
public final class a implements ValuePredicate {
    public final int r;

    public a(int i) {
        this.r = i;
    }

    @Override
    public final boolean apply(Object o) {
        // A mismatched r and argument type fails with a ClassCastException.
        switch (this.r) {
            case 0:
                return ((Map.Entry) o).getKey() != null;
            default:
                return (String) o != null;
        }
    }
}
