package unnamed;

/**
 * Counts the ticks of a repeated task.
 */
public final class TickCounter {
    public int count;
}
