package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileHelpers {
    private FileHelpers() {
    }

    /** The whole file as text in TextEncoding.DEFAULT_CHARSET. */
    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), TextEncoding.DEFAULT_CHARSET);
    }
}
