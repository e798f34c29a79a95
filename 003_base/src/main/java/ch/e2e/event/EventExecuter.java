package ch.e2e.event;

import java.util.EventObject;

/** Receives the events it is registered for at the {@link EventController}
 *
 */
@FunctionalInterface
public interface EventExecuter {

    /** Handle an event
     *
     * @param event                 The fired event
     * @throws EventExecutionVetoException to stop the dispatch of the event to further executers
     */
    void execute(EventObject event) throws EventExecutionVetoException;

}
