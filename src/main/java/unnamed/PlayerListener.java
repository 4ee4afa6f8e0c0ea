/*
 * Each callback builds a new map of parameters and passes it to view.sendEvent under the event
 * name "state", "isPlaying" or "error". The maps hold only strings or a boolean, and the error
 * message may be null.
 */
package unnamed;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the player's state changes, playing changes and errors through the view's events.
 */
public final class PlayerListener implements Player.Listener {
    public final VideoPlayerView view;

    public PlayerListener(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        String state;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                state = "buffering";
                break;
            case Player.STATE_READY:
                state = "ready";
                break;
            case Player.STATE_ENDED:
                state = "ended";
                break;
            // STATE_IDLE and any other code both fall here, so any unknown state is reported as
            // "idle".
            default:
                state = "idle";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("state", state);
        view.sendEvent("state", params);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Map<String, Object> params = new HashMap<>();
        params.put("isPlaying", isPlaying);
        view.sendEvent("isPlaying", params);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Map<String, Object> params = new HashMap<>();
        // The code is sent as PlaybackException's constant name rather than as the integer.
        params.put("code", error.getErrorCodeName());
        params.put("message", error.getMessage());
        view.sendEvent("error", params);
    }
}
