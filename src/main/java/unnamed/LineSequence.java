/*
 * Reads lines on demand: hasNext reads one line ahead and caches it, and next hands that line out
 * and clears the cache. Every iterator reads from the same reader, so a second iterator goes on
 * from where the first stopped.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a reader, read as they are iterated. Kind 0, the only one, reads a BufferedReader.
 */
public final class LineSequence implements Iterable<String> {
    public final int kind;
    public final Object source;

    public LineSequence(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Iterator<String> iterator() {
        // The cast runs when iterator() is called, so a source that is not a BufferedReader fails
        // here whatever the kind.
        BufferedReader reader = (BufferedReader) source;
        return new Iterator<String>() {
            private String next;
            private boolean done;

            @Override
            public boolean hasNext() {
                if (next == null && !done) {
                    try {
                        next = reader.readLine();
                    } catch (IOException e) {
                        // Iterator methods cannot throw checked exceptions, so the read failure is
                        // wrapped as unchecked.
                        throw new UncheckedIOException(e);
                    }
                    // Once readLine returns null, done stops any further reads.
                    done = next == null;
                }
                return next != null;
            }

            @Override
            public String next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                String line = next;
                // Clearing the cache makes the next hasNext read a fresh line.
                next = null;
                return line;
            }
        };
    }
}
