package ch.e2e.event;

/** Thrown by an {@link EventExecuter} to veto an event: it is not dispatched to further executers
 *
 */
public class EventExecutionVetoException extends Exception {

    private static final long serialVersionUID = 1L;

}
