/*
 * Checks the static event controller. An executer gets events of its registered class and of its
 * subclasses, and the registerSavely and unregisterSavely calls tolerate repeats. An executer that
 * throws a veto stops the dispatch. Because the registry is reached through static calls, each
 * test uses its own event class to keep its executers apart.
 */
package ch.e2e.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventControllerTest {

    static class BaseEvent extends EventObject {
        private static final long serialVersionUID = 1L;

        BaseEvent(Object source) {
            super(source);
        }
    }

    static class SubEvent extends BaseEvent {
        private static final long serialVersionUID = 1L;

        SubEvent(Object source) {
            super(source);
        }
    }

    static class VetoEvent extends EventObject {
        private static final long serialVersionUID = 1L;

        VetoEvent(Object source) {
            super(source);
        }
    }

    @Test
    void executersReceiveEventsOfTheirClassAndSubclasses() {
        List<String> received = new ArrayList<>();
        EventExecuter executer = event -> received.add(event.getClass().getSimpleName());
        EventController.register(executer, BaseEvent.class);
        // Registering the same executer a second time this way must not add a duplicate; the
        // expected list holds each event once.
        EventController.registerSavely(executer, BaseEvent.class);

        EventController.fire(new BaseEvent(this));
        EventController.fire(new SubEvent(this));
        // The first removal stops delivery, and the second removal of an executer already gone
        // must not fail.
        EventController.unregisterSavely(executer, BaseEvent.class);
        EventController.unregisterSavely(executer, BaseEvent.class);
        EventController.fire(new BaseEvent(this));

        // The final BaseEvent reached no one, while the SubEvent was delivered through its
        // superclass registration.
        assertEquals(List.of("BaseEvent", "SubEvent"), received);
    }

    @Test
    void vetoStopsTheDispatch() {
        List<String> received = new ArrayList<>();
        EventController.register(event -> {
            received.add("first");
            // The veto exception is thrown by the executer registered first, so the expectation
            // relies on executers being called in registration order.
            throw new EventExecutionVetoException();
        }, VetoEvent.class);
        EventController.register(event -> received.add("second"), VetoEvent.class);

        EventController.fire(new VetoEvent(this));

        assertEquals(List.of("first"), received);
    }

}
