package unnamed;

/**
 * Time conversions.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** The count of units in milliseconds, as TimeSpan holds it. */
    public static long convert(int count, TimeSpanUnit unit) {
        return unit.timeUnit.toMillis(count);
    }
}
