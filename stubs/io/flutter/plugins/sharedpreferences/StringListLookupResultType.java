/*
 * Stand-in for the shared_preferences plugin's result-kind enum (outside code, not served by any
 * registry here): how a stored string list was found, with the raw value that travels on the wire.
 */
package io.flutter.plugins.sharedpreferences;

public enum StringListLookupResultType {
    LIST(0),
    JSON_LIST(1),
    NOT_A_LIST(2);

    public static final Companion Companion = new Companion();

    private final int raw;

    StringListLookupResultType(int raw) {
        this.raw = raw;
    }

    public final int getRaw() {
        return raw;
    }

    public static final class Companion {
        /** The kind with that raw value, or null for an unknown one. */
        public final StringListLookupResultType ofRaw(int raw) {
            for (StringListLookupResultType type : values()) {
                if (type.raw == raw) {
                    return type;
                }
            }
            return null;
        }
    }
}
