package unnamed;

import java.util.Set;

/**
 * What a component declares: the dependencies it may ask for and the event types it publishes.
 */
public final class ComponentSpec {
    public final Set<DependencySpec> dependencies;
    public final Set<Class> publishedEvents;

    public ComponentSpec(Set<DependencySpec> dependencies, Set<Class> publishedEvents) {
        this.dependencies = dependencies;
        this.publishedEvents = publishedEvents;
    }
}
