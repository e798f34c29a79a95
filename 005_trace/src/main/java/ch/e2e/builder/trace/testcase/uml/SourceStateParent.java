/*
 * Parent state of a transition's source state. It behaves exactly like State, so it has a diagram
 * only when it has child nodes.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Oberzustand des Ausgangszustands eines Zustandsübergangs.
 */
public class SourceStateParent extends State {
    public SourceStateParent(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public SourceStateParent(Element element, TraceContainer container) {
        super(element, container);
    }
}
