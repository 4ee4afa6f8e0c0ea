package androidx.media3.exoplayer.source.preload;

import unnamed.ValuePredicate;

/**
 * Status predicate picked by kind: 0 tests that preloading has passed the source-prepared stage,
 * any other value that it has passed the tracks-selected stage.
 */
public final class PreloadStagePredicate implements ValuePredicate {
    public final int kind;

    public PreloadStagePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean apply(Object o) {
        // The cast happens before the switch, so both branches require a PreloadStatus.
        DefaultPreloadManager.PreloadStatus status = (DefaultPreloadManager.PreloadStatus) o;
        switch (this.kind) {
            case 0:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_SOURCE_PREPARED;
            default:
                return status.stage > DefaultPreloadManager.PreloadStatus.STAGE_TRACKS_SELECTED;
        }
    }
}
