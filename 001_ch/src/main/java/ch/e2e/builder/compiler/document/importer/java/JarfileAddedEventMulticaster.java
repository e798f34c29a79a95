/*
 * Chains JarfileAddedListener instances through the shared EventMulticaster helpers, so one
 * listener reference can pass an event on to many.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.event.EventMulticaster;

public class JarfileAddedEventMulticaster extends EventMulticaster implements JarfileAddedListener {

    public static JarfileAddedListener addListener(JarfileAddedListener a, JarfileAddedListener b) {
        return (JarfileAddedListener) addInternal(a, b, JarfileAddedEventMulticaster.class);
    }

    public static JarfileAddedListener removeListener(JarfileAddedListener a, JarfileAddedListener b) {
        return (JarfileAddedListener) removeInternal(a, b);
    }

    /**
     * Forwards the event to a first and then b; either may itself be a multicaster, which gives a
     * tree of calls.
     */
    @Override
    public void jarfileAdded(JarfileAddedEvent event) {
        ((JarfileAddedListener) a).jarfileAdded(event);
        ((JarfileAddedListener) b).jarfileAdded(event);
    }
    
}
