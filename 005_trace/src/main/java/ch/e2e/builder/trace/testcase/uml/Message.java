/*
 * Message of an asynchronous run. The description comes from the description attribute when it is
 * present, otherwise from the element's text with surrounding whitespace trimmed.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Meldung eines asynchronen Ablaufs.
 */
public class Message extends UmlObject {
    private final String description;

    public Message(Element element, File documentFolder) {
        super(element, documentFolder);
        // Example: <message>  done  </message> gives "done", while description="x" wins over any
        // text. Both constructors compute the description the same way.
        description = element.hasAttribute("description") ? element.getAttribute("description") : element.getTextContent().trim();
    }

    public Message(Element element, TraceContainer container) {
        super(element, container);
        description = element.hasAttribute("description") ? element.getAttribute("description") : element.getTextContent().trim();
    }

    /**
     * @return Attribut <code>description</code>, sonst der Text des Elements
     */
    public String getDescription() {
        return description;
    }

    @Override
    public int internalGetType() {
        return 10041;
    }
}
