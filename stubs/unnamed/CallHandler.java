/*
 * Stand-in for Flutter's MethodChannel.MethodCallHandler (outside code, not served by any
 * registry here).
 */
package unnamed;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
