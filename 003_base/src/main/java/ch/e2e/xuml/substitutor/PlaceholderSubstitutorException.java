package ch.e2e.xuml.substitutor;

/** Thrown when the placeholders of a text cannot be substituted
 *
 */
public class PlaceholderSubstitutorException extends Exception {

    private static final long serialVersionUID = 1L;

    public PlaceholderSubstitutorException(String message) {
        super(message);
    }

}
