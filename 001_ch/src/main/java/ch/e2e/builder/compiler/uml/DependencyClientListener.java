package ch.e2e.builder.compiler.uml;

/**
 * This listener is typically used to get infomed about changes of the dependenyClient list.
 *
 * @see DependencyClientList
 */
public interface DependencyClientListener
{
    /**
     * Both callbacks receive the event describing the changed client.
     */
    void dependencyClientAdded(DependencyClientEvent event);
    void dependencyClientRemoved(DependencyClientEvent event);
}
