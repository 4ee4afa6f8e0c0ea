/*
 * Sink that a ValueWriter writes strings and booleans to.
 */
package unnamed;

import java.io.IOException;

/**
 * Where a ValueWriter writes.
 */
public interface ValueOutput {
    void writeString(String value) throws IOException;

    void writeBoolean(boolean value) throws IOException;
}
