package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Units that a count of time may be given in.
 */
public enum TimeSpanUnit {
    SECONDS(TimeUnit.SECONDS);

    public final TimeUnit timeUnit;

    TimeSpanUnit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
