package unnamed;

/**
 * Provides an instance of a dependency when asked.
 */
public interface ComponentProvider extends ValueSupplier {
}
