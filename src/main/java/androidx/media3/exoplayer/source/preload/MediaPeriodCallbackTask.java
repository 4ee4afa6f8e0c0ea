package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Deferred callback for one MediaPeriod. kind chooses the action: 0 reports that the period asks
 * to continue loading and any other value that it is prepared. Both go to the callback and period
 * captured at construction.
 */
public final class MediaPeriodCallbackTask implements Runnable {
    public final int kind;
    public final MediaPeriod.Callback callback;
    public final MediaPeriod mediaPeriod;

    public MediaPeriodCallbackTask(MediaPeriod.Callback callback, MediaPeriod mediaPeriod, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.mediaPeriod = mediaPeriod;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                callback.onContinueLoadingRequested(mediaPeriod);
                return;
            default:
                callback.onPrepared(mediaPeriod);
                return;
        }
    }
}
