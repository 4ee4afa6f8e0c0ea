package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Uploads stored events to their backend; its parts are set by the factory that builds it.
 */
public final class EventUploader {
    public Context context;
    public BackendLookup backendLookup;
    public LocalEventStore eventStore;
    public SchedulerSource scheduler;
    public Executor executor;
    public LocalEventStore guard;
    public WallClock clock;
    public UptimeClock uptimeClock;
    public LocalEventStore metricsStore;
}
