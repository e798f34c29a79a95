package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.Helpers;

/**
 * A class implementing <code>BridgeJavaService</code>: imported like a Java class, with the
 * Java service stereotype of the profile.
 */
public class JavaService extends JavaClass {

    public JavaService(Class<?> clazz, Helpers helpers) {
        super(clazz, helpers.getStereotypeFactory().getStereotype("JavaService"), helpers);
    }
}
