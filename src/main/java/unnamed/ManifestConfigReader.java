/*
 * Reads session settings from the app's manifest meta-data once, at construction, and answers
 * every setting query from that stored Bundle. Each getter returns null when its key is absent, so
 * callers can tell an unset value from a configured one. ensureInitialized has nothing to load and
 * completes at once with Unit.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ManifestConfigReader implements SessionConfig {
    /**
     * Never null: it is Bundle.EMPTY when the application declares no meta-data, so the getters
     * can call containsKey without a null check.
     */
    public final Bundle metaData;

    public ManifestConfigReader(Context context) {
        try {
            // Without GET_META_DATA, metaData is never filled.
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            this.metaData = bundle == null ? Bundle.EMPTY : bundle;
        } catch (Throwable th) {
            // Any failure, including the checked NameNotFoundException, is rethrown as is rather
            // than wrapped. Declaring sneakyThrow to return RuntimeException lets this line
            // compile as a throw statement.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final Object ensureInitialized(Continuation continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public final Double getSamplingRate() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_sampling_rate")) {
            // A key present with a non-double value makes Bundle.getDouble return its 0.0 default
            // rather than null.
            return Double.valueOf(bundle.getDouble("firebase_sessions_sampling_rate"));
        }
        return null;
    }

    @Override
    public final TimeSpan getSessionRestartTimeout() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The stored int is taken as seconds; for example, 1800 in the manifest gives a
            // 1800-second TimeSpan.
            return new TimeSpan(TimeUtils.convert(bundle.getInt("firebase_sessions_sessions_restart_timeout"), TimeSpanUnit.SECONDS));
        }
        return null;
    }

    @Override
    public final Boolean isSessionsEnabled() {
        Bundle bundle = this.metaData;
        if (bundle.containsKey("firebase_sessions_enabled")) {
            return Boolean.valueOf(bundle.getBoolean("firebase_sessions_enabled"));
        }
        return null;
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }
}
