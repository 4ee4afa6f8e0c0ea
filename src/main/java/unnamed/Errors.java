package unnamed;

/**
 * Raises an error with a message.
 */
public final class Errors {
    private Errors() {
    }

    public static void error(Object message) {
        throw new IllegalStateException(String.valueOf(message));
    }
}
