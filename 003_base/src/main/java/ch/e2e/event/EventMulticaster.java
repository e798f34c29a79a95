package ch.e2e.event;

import java.util.EventListener;

/** Base of thread-safe multicasters of typed listeners (as <code>java.awt.AWTEventMulticaster</code>).
 * A subclass implements its listener interface by calling both {@link #a} and {@link #b}.
 *
 */
public abstract class EventMulticaster implements EventListener {

    protected EventListener a;
    protected EventListener b;

    /** Combine two listeners
     *
     * @param type              The multicaster class holding both listeners, instantiated by its no-argument constructor
     * @return <code>b</code> if <code>a</code> is null, <code>a</code> if <code>b</code> is null, else a new multicaster
     */
    protected static EventListener addInternal(EventListener a, EventListener b,
            Class<? extends EventMulticaster> type) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        try {
            EventMulticaster multicaster = type.getDeclaredConstructor().newInstance();
            multicaster.a = a;
            multicaster.b = b;
            return multicaster;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot instantiate " + type.getName(), e);
        }
    }

    /** Remove a listener from a listener chain
     *
     * @return the chain without <code>oldl</code>
     */
    protected static EventListener removeInternal(EventListener l, EventListener oldl) {
        if (l == oldl || l == null) {
            return null;
        }
        if (l instanceof EventMulticaster) {
            return ((EventMulticaster) l).remove(oldl);
        }
        return l;
    }

    private EventListener remove(EventListener oldl) {
        if (oldl == a) {
            return b;
        }
        if (oldl == b) {
            return a;
        }
        EventListener a2 = removeInternal(a, oldl);
        EventListener b2 = removeInternal(b, oldl);
        if (a2 == a && b2 == b) {
            return this;
        }
        return addInternal(a2, b2, getClass());
    }

}
