package unnamed;

import java.util.Set;

/**
 * Hands out the dependencies of a component: instances, sets, providers and deferred values.
 */
public interface DependencyContainer {
    Object get(Class cls);

    Set setOf(QualifiedType qualifiedType);

    ComponentProvider getProvider(Class cls);

    ComponentProvider setOfProvider(QualifiedType qualifiedType);

    DeferredValue getQualifiedDeferred(QualifiedType qualifiedType);

    ComponentProvider getQualifiedProvider(QualifiedType qualifiedType);

    Object getQualified(QualifiedType qualifiedType);
}
