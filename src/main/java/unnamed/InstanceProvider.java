package unnamed;

/**
 * Provides an instance when asked.
 */
public interface InstanceProvider extends ValueSupplier {
}
