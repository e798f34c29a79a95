package ch.e2e.builder.compiler.uml;

import java.util.EventObject;

/**
 * This event is forwarded to a <code>DependencyListener</code> when a dependency is added or
 * removed.
 *
 * @see DependencyListener
 */
public class DependencyEvent extends EventObject
{
    private BridgeDependency dependency;

    public DependencyEvent(Object source, BridgeDependency dependency)
    {
        super(source);

        this.dependency = dependency;
    }

    public BridgeDependency getDependency()
    {
        return dependency;
    }
}
