package ch.e2e.builder.compiler.uml;

/**
 * Exception thrown, when property definitions are missing or invalid.
 * 
 */
public class PropertyException extends Exception {

    /**
     * Create an exception with the specified errormessage. 
     * 
     * @param message Error message 
     */
    public PropertyException(String message) {
        super(message);
    }
}
