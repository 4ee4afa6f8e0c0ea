package unnamed;

/**
 * Runs a piece of work; kind 0 on a thread of its own, kind 1 on the scheduler.
 */
public final class TaskRunner implements Runnable {
    public final Runnable work;
    public final int kind;

    public TaskRunner(Runnable work, int kind) {
        this.work = work;
        this.kind = kind;
    }

    @Override
    public void run() {
        work.run();
    }
}
