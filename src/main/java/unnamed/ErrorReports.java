package unnamed;

/**
 * Refuses a request: throws with the prefix, the subject and the suffix as its message.
 */
public final class ErrorReports {
    private ErrorReports() {
    }

    public static void report(Object subject, String suffix, String prefix) {
        throw new IllegalArgumentException(prefix + subject + suffix);
    }
}
