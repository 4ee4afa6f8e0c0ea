package unnamed;

import android.os.ProfilingResult;
import android.util.Log;

import java.util.function.Consumer;

/**
 * Logs the outcome of a profiling request at debug level. Nothing is logged unless that tag is
 * loggable at DEBUG.
 */
public final class ProfilingLogger implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ProfilingResult profilingResult = (ProfilingResult) obj;
        // A non-zero error code means the profiling failed. That case logs the described error and
        // skips the trigger and path.
        if (profilingResult.getErrorCode() != 0) {
            String msg = StringHelpers.concat("Profiling failed; ", String.valueOf(profilingResult.getErrorCode()));
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", msg, null);
                return;
            }
            return;
        }
        // SDK 35 results carry no trigger type: each comes from an explicit request, trigger 0 (none).
        String msg2 = String.format("Got trigger %d, path: %s", Integer.valueOf(0), profilingResult.getResultFilePath());
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", msg2, null);
        }
    }
}
