package unnamed;

/**
 * Represents a generic supplier of value.
 */
public interface ValueSupplier {
    /**
     * Returns the supplied value.
     */
    Object get();
}
