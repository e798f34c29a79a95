/*
 * Node for a call to an adapter: it gets input, output and runtime handling from IOUmlObject. One
 * constructor can also file its own element in the main diagram of a response's trace container.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Aufruf eines Adapters (Backend).
 */
public class Adapter extends IOUmlObject {
    public Adapter(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public Adapter(Element element, TraceContainer container) {
        super(element, container);
    }

    /**
     * @param addToContainer true wenn das Element ins Hauptdiagramm des Containers gehört
     */
    public Adapter(Element element, TraceContainer container, boolean addToContainer) {
        super(element, container);
        // The null key is the main diagram, which TraceContainer.write saves under the container's
        // main file name.
        if (addToContainer) {
            container.addElement(null, element);
        }
    }

    @Override
    public int internalGetType() {
        return 10003;
    }
}
