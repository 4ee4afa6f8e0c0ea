package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Deferred callback for one MediaPeriod. r chooses the action: 0 reports that the period asks to
 * continue loading and any other value that it is prepared. Both go to the callback and period
 * captured at construction.
 */
public final class c implements Runnable {
    public final int r;
    public final MediaPeriod.Callback s;
    public final MediaPeriod t;

    public c(MediaPeriod.Callback preloadMediaPeriodCallback, MediaPeriod mediaPeriod, int i) {
        this.r = i;
        this.s = preloadMediaPeriodCallback;
        this.t = mediaPeriod;
    }

    @Override
    public final void run() {
        int i = this.r;
        MediaPeriod mediaPeriod = this.t;
        MediaPeriod.Callback preloadMediaPeriodCallback = this.s;
        switch (i) {
            case 0:
                preloadMediaPeriodCallback.onContinueLoadingRequested(mediaPeriod);
                return;
            default:
                preloadMediaPeriodCallback.onPrepared(mediaPeriod);
                return;
        }
    }
}
