package unnamed;

import java.util.function.Function;

/**
 * Formats one byte. Kind 4, the only one, gives two lowercase hex digits.
 */
public final class ByteFormatter implements Function<Byte, String> {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public String apply(Byte b) {
        return String.format("%02x", b);
    }
}
