package unnamed;

/**
 * String helpers shared by the integrity checks, the channels and the player.
 */
public final class StringHelpers {
    private StringHelpers() {
    }

    /** The two strings joined; a null second part reads "null". */
    public static String concat(String first, String second) {
        return first + second;
    }

    public static boolean isEmpty(CharSequence s) {
        return s.length() == 0;
    }

    /** True when the string is empty or holds only whitespace. */
    public static boolean isBlank(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean contains(String s, String other, boolean ignoreCase) {
        if (!ignoreCase) {
            return s.contains(other);
        }
        for (int i = 0; i + other.length() <= s.length(); i++) {
            if (s.regionMatches(true, i, other, 0, other.length())) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(String s, String prefix) {
        return s.startsWith(prefix);
    }

    /** Drops leading and trailing whitespace. */
    public static CharSequence trim(CharSequence s) {
        int start = 0;
        int end = s.length();
        while (start < end && Character.isWhitespace(s.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.subSequence(start, end);
    }

    /**
     * Index of ch from start, or -1. Bit 2 of defaultsMask marks start as omitted, so the search
     * begins at 0.
     */
    public static int indexOf(String s, char ch, int start, int defaultsMask) {
        return s.indexOf(ch, (defaultsMask & 2) != 0 ? 0 : start);
    }

    /** The decimal int that the whole string spells, or null. */
    public static Integer toIntOrNull(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
