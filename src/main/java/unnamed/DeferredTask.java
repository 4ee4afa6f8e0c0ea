package unnamed;

import java.util.Map;

/**
 * Player work queued on the main looper, by kind. 9 opens the creation url with the creation
 * options. 10 replaces the current source with the url and options of a setSource call.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final VideoPlayerView view;
    public final String url;
    public final Object extra;

    public DeferredTask(int kind, VideoPlayerView view, String url, Object extra) {
        this.kind = kind;
        this.view = view;
        this.url = url;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9:
                view.open(url, (Map) extra);
                return;
            default:
                Object arguments = ((ChannelCall) extra).arguments;
                view.release();
                view.open(url, arguments instanceof Map ? (Map) arguments : EmptyMapObject.EMPTY_MAP);
        }
    }
}
