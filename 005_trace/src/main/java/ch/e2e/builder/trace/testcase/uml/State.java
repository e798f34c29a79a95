/*
 * State node. It counts as composite, with a diagram file named after getFilename(), only when it
 * has at least one child node.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Zustand; ein zusammengesetzter Zustand besitzt ein Diagramm (<code>&lt;getFilename()&gt;.xml</code>).
 */
public class State extends UmlObject implements UmlObjectWithDiagram {
    public State(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public State(Element element, TraceContainer container) {
        super(element, container);
    }

    @Override
    public boolean hasDiagram() {
        // Example: a state element without child elements gets 0 children and therefore no
        // diagram.
        return getChildCount() > 0;
    }

    @Override
    public int internalGetType() {
        return 10007;
    }
}
