/*
 * Records the one answer a channel call gets so tests can inspect it: call sends the method over a
 * ChannelWrapper on the bus peer, and each callback sets answered plus the value, error code or
 * notImplemented flag.
 */
package com.jallafen.tv;

import unnamed.CallResult;
import unnamed.ChannelWrapper;
import unnamed.MessageBus;

/** The Dart side of a channel: sends a call and keeps its answer. */
final class Dart implements CallResult {
    Object value;
    String errorCode;
    boolean answered;
    boolean notImplemented;

    /**
     * The recorder comes back at once; answered stays false until the far side replies, which can
     * need the main looper idled.
     */
    static Dart call(MessageBus bus, String channel, String method, Object args) {
        Dart answer = new Dart();
        new ChannelWrapper(bus.peer, channel).invoke(method, args, answer);
        return answer;
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        // An error keeps its message in value, so errorCode is what tests check.
        answered = true;
        errorCode = code;
        value = message;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
