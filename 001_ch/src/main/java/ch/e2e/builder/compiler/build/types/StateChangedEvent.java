/*
 * Event carrying only its source, passed to StateChangedListener implementations.
 */
package ch.e2e.builder.compiler.build.types;

import java.util.EventObject;

public class StateChangedEvent extends EventObject {

    public StateChangedEvent(Object source) {
        super(source);
    }

}
