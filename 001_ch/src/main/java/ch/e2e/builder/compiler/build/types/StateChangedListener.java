/*
 * Single-method listener interface receiving StateChangedEvent notifications.
 */
package ch.e2e.builder.compiler.build.types;

import java.util.EventListener;

public interface StateChangedListener extends EventListener {

    void stateChanged(StateChangedEvent event);

}
