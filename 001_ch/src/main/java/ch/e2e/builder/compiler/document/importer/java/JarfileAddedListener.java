/*
 * Callback interface notified with a JarfileAddedEvent when a jar file is added.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.util.EventListener;

public interface JarfileAddedListener extends EventListener {
    
    void jarfileAdded(JarfileAddedEvent event);
}
