package unnamed;

/**
 * Provides the scheduler of uploads.
 */
public interface SchedulerSource extends ValueSupplier {
}
