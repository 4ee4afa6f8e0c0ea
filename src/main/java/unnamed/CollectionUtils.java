package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * List helpers.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A fixed-size list view of the array, in its order. */
    public static <T> List<T> listOf(T[] elements) {
        return Arrays.asList(elements);
    }
}
