package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps a sequence so that it can be iterated only once; a second iterator() throws.
 */
public final class OnceSequence<T> implements Iterable<T> {
    private final AtomicBoolean used = new AtomicBoolean();
    private final Iterable<T> sequence;

    public OnceSequence(Iterable<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<T> iterator() {
        if (used.getAndSet(true)) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
