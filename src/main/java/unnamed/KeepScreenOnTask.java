package unnamed;

import android.view.WindowManager;

import com.jallafen.tv.MainActivity;

/**
 * Work for the activity, by kind. 25: one deep-watch tick, counted in the TickCounter, that runs
 * runDeepWatch. 26: reads the "on" flag of a setKeepScreenOn call and sets or clears the window's
 * keep-screen-on flag; it runs on the UI thread.
 */
public final class KeepScreenOnTask implements Runnable {
    public final Object subject;
    public final int kind;
    public final MainActivity activity;

    public KeepScreenOnTask(Object subject, int kind, MainActivity activity) {
        this.subject = subject;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25:
                ((TickCounter) subject).count++;
                activity.runDeepWatch();
                return;
            default:
                if (Boolean.TRUE.equals(((ChannelCall) subject).argument("on"))) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
        }
    }
}
