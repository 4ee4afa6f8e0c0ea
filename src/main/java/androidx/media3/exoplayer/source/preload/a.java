package androidx.media3.exoplayer.source.preload;

import unnamed.ValuePredicate;

/**
 * Status predicate picked by r: 0 applies SourcePreloadControl.b, any other value applies c.
 */
public final class a implements ValuePredicate {
    public final int r;

    public a(int i) {
        this.r = i;
    }

    @Override
    public final boolean apply(Object o) {
        int i = this.r;
        // The cast happens before the switch, so both branches require a Status.
        DefaultPreloadManager.Status status = (DefaultPreloadManager.Status) o;
        switch (i) {
            case 0:
                return status.getStage() > DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED;
            default:
                return status.getStage() > DefaultPreloadManager.Status.STAGE_TRACKS_SELECTED;
        }
    }
}
