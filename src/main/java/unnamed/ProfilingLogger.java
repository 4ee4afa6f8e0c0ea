package unnamed;

import android.os.ProfilingResult;
import android.util.Log;

import java.util.function.Consumer;

/**
 * Logs the outcome of a profiling request at debug level. Nothing is logged unless that tag is
 * loggable at DEBUG (3).
 */
public final class ProfilingLogger implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ProfilingResult profilingResult = (ProfilingResult) obj;
        // A non-zero error code means the profiling failed. That case logs the described error and
        // skips the trigger and path.
        if (profilingResult.getErrorCode() != 0) {
            String msg = ChannelNames.describe(profilingResult.getErrorCode(), "Profiling failed; ");
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                android.util.Log.d("FirebaseCrashlytics", msg, null);
                return;
            }
            return;
        }
        String msg2 = String.format("Got trigger %d, path: %s", Integer.valueOf(profilingResult.getTriggerType()), profilingResult.getResultFilePath());
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            android.util.Log.d("FirebaseCrashlytics", msg2, null);
        }
    }
}
