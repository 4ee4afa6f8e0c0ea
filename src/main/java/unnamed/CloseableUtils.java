package unnamed;

import java.io.Closeable;

/**
 * Closes a resource after a failure without hiding the failure.
 */
public final class CloseableUtils {
    private CloseableUtils() {
    }

    /**
     * Closes the resource. With a cause, a failure to close is added to it as suppressed;
     * without one, the failure is thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws java.io.IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
