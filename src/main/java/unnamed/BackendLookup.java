package unnamed;

/**
 * Finds the backend that events are uploaded to.
 */
public interface BackendLookup {
}
