package unnamed;

import android.media.MediaPlayer;

import com.jallafen.tv.MainActivity;

/**
 * Stops and releases the intro once it has played to its end.
 */
public final class IntroCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    public IntroCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.stopIntro();
    }
}
