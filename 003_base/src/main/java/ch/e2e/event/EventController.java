package ch.e2e.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Static event bus. Events are dispatched synchronously to the executers registered for the class of the event
 * or one of its super classes, in the order of registration.
 *
 */
public final class EventController implements Logging {

    private static final Map<Class<? extends EventObject>, List<EventExecuter>> executers = new HashMap<>();

    private EventController() {
    }

    /** Register an executer for events of the given class and its subclasses
     *
     */
    public static synchronized void register(EventExecuter executer, Class<? extends EventObject> eventClass) {
        executers.computeIfAbsent(eventClass, c -> new ArrayList<>()).add(executer);
    }

    /** Register an executer unless it is already registered for the given class
     *
     */
    public static synchronized void registerSavely(EventExecuter executer, Class<? extends EventObject> eventClass) {
        List<EventExecuter> list = executers.computeIfAbsent(eventClass, c -> new ArrayList<>());
        if (!list.contains(executer)) {
            list.add(executer);
        }
    }

    /** Remove an executer, if it is registered for the given class
     *
     */
    public static synchronized void unregisterSavely(EventExecuter executer, Class<? extends EventObject> eventClass) {
        List<EventExecuter> list = executers.get(eventClass);
        if (list != null) {
            list.remove(executer);
        }
    }

    /** Dispatch an event to its executers. A veto of an executer ends the dispatch.
     *
     */
    public static void fire(EventObject event) {
        List<EventExecuter> receivers = new ArrayList<>();
        synchronized (EventController.class) {
            for (Class<?> c = event.getClass(); EventObject.class.isAssignableFrom(c); c = c.getSuperclass()) {
                List<EventExecuter> list = executers.get(c);
                if (list != null) {
                    receivers.addAll(list);
                }
            }
        }
        try {
            for (EventExecuter executer : receivers) {
                executer.execute(event);
            }
        } catch (EventExecutionVetoException e) {
            logger.fine("Event " + event.getClass().getName() + " vetoed: " + e.getMessage());
        }
    }

}
