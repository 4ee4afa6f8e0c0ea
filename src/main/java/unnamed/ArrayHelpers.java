package unnamed;

import java.util.function.Function;

/**
 * Array helpers.
 */
public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    /**
     * Each byte formatted, joined by the separator. defaultsMask marks the omitted optional
     * arguments (prefix, postfix, limit and its marker), which here are all left empty.
     */
    public static String joinToString(byte[] bytes, String separator, Function<Byte, String> formatter, int defaultsMask) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(formatter.apply(bytes[i]));
        }
        return sb.toString();
    }
}
