package unnamed;

import java.io.IOException;

/**
 * Writes a value according to kind.
 */
public final class TypedEncoder implements ValueWriter {
    public final int kind;

    public TypedEncoder(int i) {
        this.kind = i;
    }

    @Override
    public final void write(Object obj, Object obj2) throws IOException {
        int kind = this.kind;
        Object value = obj;
        ValueOutput output = (ValueOutput) obj2;
        // Only 0 writes a String. Every other kind writes a Boolean, and a value of the wrong type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                output.writeString((String) value);
                return;
            default:
                output.writeBoolean((Boolean) value);
                return;
        }
    }
}
