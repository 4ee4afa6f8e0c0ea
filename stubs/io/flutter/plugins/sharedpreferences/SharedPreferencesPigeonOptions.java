/*
 * Stand-in for the shared_preferences plugin's options message (outside code, not served by any
 * registry here). toList gives the fields in order, as the codec sends them.
 */
package io.flutter.plugins.sharedpreferences;

import java.util.Arrays;
import java.util.List;

public final class SharedPreferencesPigeonOptions {
    public final String fileName;
    public final boolean backedByDataStore;

    public SharedPreferencesPigeonOptions(String fileName, boolean backedByDataStore) {
        this.fileName = fileName;
        this.backedByDataStore = backedByDataStore;
    }

    public final List<Object> toList() {
        return Arrays.asList(fileName, backedByDataStore);
    }
}
