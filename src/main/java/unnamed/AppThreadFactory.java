package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads of the app, named by kind: 0 for the worker pool, 1 for the integrity scheduler. Both
 * are daemons, so neither keeps the process alive.
 */
public final class AppThreadFactory implements ThreadFactory {
    public final int kind;
    private final AtomicInteger count = new AtomicInteger();

    public AppThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name;
        switch (kind) {
            case 0:
                name = "lv-trabajo-" + count.incrementAndGet();
                break;
            default:
                name = "lv-integridad-0";
                break;
        }
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
