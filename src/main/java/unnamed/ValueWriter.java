package unnamed;

import java.io.IOException;

/**
 * Writes a value to an output that the caller hands in.
 */
public interface ValueWriter {
    void write(Object value, Object output) throws IOException;
}
