package androidx.media3.exoplayer.source.preload;

import androidx.media3.exoplayer.source.MediaPeriod;

/**
 * Deferred callback for one MediaPeriod. r chooses the action: 0 runs PreloadMediaPeriodCallback.b
 * and any other value runs a. Both receive the callback and period captured at construction.
 */
public final class c implements Runnable {
    public final int r;
    public final PreloadMediaSource.PreloadMediaPeriodCallback s;
    public final MediaPeriod t;

    public c(PreloadMediaSource.PreloadMediaPeriodCallback preloadMediaPeriodCallback, MediaPeriod mediaPeriod, int i) {
        this.r = i;
        this.s = preloadMediaPeriodCallback;
        this.t = mediaPeriod;
    }

    @Override
    public final void run() {
        int i = this.r;
        MediaPeriod mediaPeriod = this.t;
        PreloadMediaSource.PreloadMediaPeriodCallback preloadMediaPeriodCallback = this.s;
        switch (i) {
            case 0:
                PreloadMediaSource.PreloadMediaPeriodCallback.b(preloadMediaPeriodCallback, mediaPeriod);
                return;
            default:
                PreloadMediaSource.PreloadMediaPeriodCallback.a(preloadMediaPeriodCallback, mediaPeriod);
                return;
        }
    }
}
