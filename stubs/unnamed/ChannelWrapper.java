/*
 * Stand-in for Flutter's MethodChannel (outside code, not served by any registry here). A call
 * travels as the list [method, arguments]; a reply is [result] for success, [code, message,
 * details] for an error, and no message for notImplemented. All go through BaseMessageCodec.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ChannelWrapper {
    private static final BaseMessageCodec CODEC = new BaseMessageCodec();

    public final MessageBus bus;
    public final String name;

    public ChannelWrapper(MessageBus bus, String name) {
        this.bus = bus;
        this.name = name;
    }

    public void setHandler(CallHandler handler) {
        if (handler == null) {
            bus.setMessageHandler(name, null);
            return;
        }
        bus.setMessageHandler(name, (message, reply) -> {
            List<?> call = (List<?>) CODEC.readValue(message);
            CallResult result = new CallResult() {
                @Override
                public void success(Object value) {
                    reply.reply(CODEC.encodeMessage(Collections.singletonList(value)));
                }

                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply.reply(CODEC.encodeMessage(Arrays.asList(code, errorMessage, details)));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new ChannelCall((String) call.get(0), call.get(1)), result);
            } catch (RuntimeException e) {
                // Flutter's MethodChannel answers a thrown exception with the same code and
                // message but also sends the stack trace, which this stub drops.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    public void invoke(String method, Object arguments, CallResult callback) {
        ByteBuffer message = CODEC.encodeMessage(Arrays.asList(method, arguments));
        bus.send(name, message, callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            List<?> envelope = (List<?>) CODEC.readValue(reply);
            if (envelope.size() == 1) {
                callback.success(envelope.get(0));
            } else {
                callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }
}
