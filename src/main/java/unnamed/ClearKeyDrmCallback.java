/*
 * Forwards every provisioning and key request to one LocalMediaDrmCallback built from a fixed keys
 * JSON, so ClearKey sessions get their keys from this string.
 */
package unnamed;

import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.drm.MediaDrmCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers ClearKey key requests with the inline keys JSON; hands on to media3's local callback.
 */
public final class ClearKeyDrmCallback implements MediaDrmCallback {
    private final LocalMediaDrmCallback local;

    public ClearKeyDrmCallback(String keysJson) {
        // The JSON is encoded as UTF-8 once, and the local callback returns these same bytes for
        // every key request.
        this.local = new LocalMediaDrmCallback(keysJson.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) {
        return local.executeProvisionRequest(uuid, request);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) {
        return local.executeKeyRequest(uuid, request);
    }
}
