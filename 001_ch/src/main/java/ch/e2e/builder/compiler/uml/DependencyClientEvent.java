package ch.e2e.builder.compiler.uml;

import java.util.EventObject;

/**
 * Event class to inform a <code>DependencyClientListener</code> about changes of dependency
 * client elements.
 *
 * @see DependencyClientListener
 */
public class DependencyClientEvent extends EventObject
{
    private DeploymentElement dependecyClient;

    public DependencyClientEvent(Object source, DeploymentElement dependecyClient)
    {
        super(source);

        this.dependecyClient = dependecyClient;
    }

    public DeploymentElement getDependencyClient()
    {
        return dependecyClient;
    }
}
