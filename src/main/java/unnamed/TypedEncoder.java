/*
 * Writes a value to a ValueOutput as a String when kind is 0 and as a Boolean for any other kind;
 * a value of the other type fails its cast.
 */
package unnamed;

import java.io.IOException;

public final class TypedEncoder implements ValueWriter {
    public final int kind;

    public TypedEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void write(Object value, Object out) throws IOException {
        ValueOutput output = (ValueOutput) out;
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
