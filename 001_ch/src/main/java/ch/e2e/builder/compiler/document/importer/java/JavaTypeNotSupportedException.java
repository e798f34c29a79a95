package ch.e2e.builder.compiler.document.importer.java;

/**
 * Thrown when an operation uses a Java type the importer cannot map.
 */
public class JavaTypeNotSupportedException extends Exception {

    public JavaTypeNotSupportedException(String message) {
        super(message);
    }
}
