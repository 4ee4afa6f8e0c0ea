/*
 * Stand-in for the Flutter engine's binary messenger and platform-view registry (outside code,
 * not served by any registry here). A bus has a peer: the activity's bus is the Android end, and
 * its peer is the Dart end, which tests use. What one end sends reaches the handler that the other
 * end set for that channel, on the caller's thread; with no handler the reply is null.
 */
package unnamed;

import android.content.Context;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class MessageBus {
    public interface Reply {
        void reply(ByteBuffer reply);
    }

    public interface MessageHandler {
        void onMessage(ByteBuffer message, Reply reply);
    }

    public interface ViewFactory {
        EmbeddedView create(Context context, int id, Object args);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private final Map<String, ViewFactory> viewFactories = new HashMap<>();
    public final MessageBus peer;

    public MessageBus() {
        this.peer = new MessageBus(this);
    }

    private MessageBus(MessageBus peer) {
        this.peer = peer;
    }

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, Reply reply) {
        MessageHandler handler = peer.handlers.get(channel);
        Reply target = reply != null ? reply : ignored -> { };
        if (handler == null) {
            target.reply(null);
            return;
        }
        handler.onMessage(message, target);
    }

    public void registerViewFactory(String viewType, ViewFactory factory) {
        viewFactories.put(viewType, factory);
    }

    /** Creates a view of a type that this end registered, as the engine does for Dart. */
    public EmbeddedView createView(String viewType, Context context, int id, Object args) {
        ViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No view factory for " + viewType);
        }
        return factory.create(context, id, args);
    }
}
