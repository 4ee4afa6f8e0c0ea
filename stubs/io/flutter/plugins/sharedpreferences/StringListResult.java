/*
 * Stand-in for the shared_preferences plugin's string-list result message (outside code, not
 * served by any registry here). toList gives the fields in order, as the codec sends them.
 */
package io.flutter.plugins.sharedpreferences;

import java.util.Arrays;
import java.util.List;

public final class StringListResult {
    public final String encodedValue;
    public final StringListLookupResultType type;

    public StringListResult(String encodedValue, StringListLookupResultType type) {
        this.encodedValue = encodedValue;
        this.type = type;
    }

    public final List<Object> toList() {
        return Arrays.asList(encodedValue, type);
    }
}
