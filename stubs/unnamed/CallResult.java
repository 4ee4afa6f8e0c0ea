/*
 * Stand-in for Flutter's MethodChannel.Result (outside code, not served by any registry here).
 */
package unnamed;

public interface CallResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
