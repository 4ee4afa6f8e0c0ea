package unnamed;

import java.util.Set;

/**
 * Lets through only events whose type is among the declared ones; any other is refused.
 */
public final class RestrictedEventPublisher implements EventPublisher {
    public final Set allowedEvents;
    public final EventPublisher delegate;

    public RestrictedEventPublisher(Set allowedEvents, EventPublisher delegate) {
        this.allowedEvents = allowedEvents;
        this.delegate = delegate;
    }

    @Override
    public void publish(Object event) {
        if (!allowedEvents.contains(event.getClass())) {
            throw new IllegalArgumentException("Attempting to publish an undeclared event " + event.getClass().getName() + ".");
        }
        delegate.publish(event);
    }
}
