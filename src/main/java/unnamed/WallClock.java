package unnamed;

/**
 * The wall clock; kind 5 is the only one.
 */
public final class WallClock {
    public final int kind;

    public WallClock(int kind) {
        this.kind = kind;
    }
}
