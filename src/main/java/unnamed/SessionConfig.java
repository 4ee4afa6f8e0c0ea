package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Session settings; each getter returns null when the setting is not given.
 */
public interface SessionConfig {
    Object ensureInitialized(Continuation continuation);

    Double getSamplingRate();

    TimeSpan getSessionRestartTimeout();

    Boolean isSessionsEnabled();
}
