/*
 * Error that occurred in an asynchronous run, built either from a saved diagram or from a
 * response. Both constructors take the message from the message attribute and otherwise from the
 * element's trimmed text.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Fehler, der in einem asynchronen Ablauf aufgetreten ist.
 */
public class Error extends UmlObject {
    private final String message;

    public Error(Element element, File documentFolder) {
        super(element, documentFolder);
        // Whether the attribute is present decides, not its content: message="" gives an empty
        // message, not the element text.
        message = element.hasAttribute("message") ? element.getAttribute("message") : element.getTextContent().trim();
    }

    public Error(Element element, TraceContainer container) {
        super(element, container);
        message = element.hasAttribute("message") ? element.getAttribute("message") : element.getTextContent().trim();
    }

    /**
     * @return Attribut <code>message</code>, sonst der Text des Elements
     */
    public String getMessage() {
        return message;
    }

    @Override
    public int internalGetType() {
        return 10038;
    }
}
