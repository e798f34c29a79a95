package ch.e2e.builder.compiler.uml;

import java.util.EventListener;

/**
 * This listener informs all registered listeners about added and removed dependencies.
 *
 * @see DependencyEvent
 */
public interface DependencyListener extends EventListener
{
    void dependencyAdded(DependencyEvent event);
    void dependencyRemoved(DependencyEvent event);
}
