/*
 * Event carrying the added ClassLoaderJarfile, with the firing object as its source.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.util.EventObject;

public class JarfileAddedEvent extends EventObject {
    
    private ClassLoaderJarfile jarfile;
    
    public JarfileAddedEvent(Object source, ClassLoaderJarfile jarfile) {
        super(source);
        this.jarfile = jarfile;
    }
    
    public ClassLoaderJarfile getJarfile() {
        return this.jarfile;
    }
}
