/*
 * Error that arose while building the trace, which UmlTree.getTraceError looks up as the first
 * such child. Its message is the message attribute when present, otherwise the element's trimmed
 * text.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Fehler beim Erstellen des Traces.
 */
public class TraceError extends UmlObject {
    private final String message;

    public TraceError(Element element, File documentFolder) {
        super(element, documentFolder);
        // Presence decides, not content: an empty message attribute gives an empty message rather
        // than the element text.
        message = element.hasAttribute("message") ? element.getAttribute("message") : element.getTextContent().trim();
    }

    public TraceError(Element element, TraceContainer container) {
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
        return 10020;
    }
}
