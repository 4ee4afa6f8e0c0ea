package unnamed;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;

/**
 * Hands the given session manager to every media item. Kind 1 is the only one.
 */
public final class DrmSessionProvider implements DrmSessionManagerProvider {
    public final DrmSessionManager manager;
    public final int kind;

    public DrmSessionProvider(DrmSessionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public DrmSessionManager get(MediaItem mediaItem) {
        return manager;
    }
}
