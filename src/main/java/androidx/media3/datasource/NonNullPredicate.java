package androidx.media3.datasource;

import java.util.Map;

import unnamed.ValuePredicate;

/**
 * Selects one of two filters by kind: 0 tests a header Map.Entry, any other value tests a String,
 * so the object passed in must match that type.
 */
public final class NonNullPredicate implements ValuePredicate {
    public final int kind;

    public NonNullPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object o) {
        // A mismatched kind and argument type fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                return ((Map.Entry) o).getKey() != null;
            default:
                return (String) o != null;
        }
    }
}
