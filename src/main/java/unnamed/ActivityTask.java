package unnamed;

import com.jallafen.tv.MainActivity;

/**
 * Work for the activity, by kind. Kind 3, the only one, is the resume check: the deep watch, off
 * the main thread.
 */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runDeepWatch();
    }
}
