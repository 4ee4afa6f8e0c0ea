package unnamed;

/**
 * A dependency that may become available later.
 */
public interface DeferredValue {
}
