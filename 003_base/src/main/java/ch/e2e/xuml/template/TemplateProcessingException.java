/*
 * Checked exception that TemplateProcessor throws when a template resource is missing or its
 * target file cannot be written.
 */
package ch.e2e.xuml.template;

/** Thrown when a template cannot be processed
 *
 */
public class TemplateProcessingException extends Exception {

    private static final long serialVersionUID = 1L;

    public TemplateProcessingException(String message) {
        super(message);
    }

    public TemplateProcessingException(String message, Throwable cause) {
        super(message, cause);
    }

}
