package unnamed;

/**
 * The clock of time since boot; kind 5 is the only one.
 */
public final class UptimeClock {
    public final int kind;

    public UptimeClock(int kind) {
        this.kind = kind;
    }
}
