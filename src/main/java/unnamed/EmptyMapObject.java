package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The shared empty, read-only map.
 */
public final class EmptyMapObject {
    public static final Map EMPTY_MAP = Collections.emptyMap();

    private EmptyMapObject() {
    }
}
