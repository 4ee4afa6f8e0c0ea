package unnamed;

/**
 * Where events wait on the device until they are uploaded.
 */
public interface LocalEventStore {
}
