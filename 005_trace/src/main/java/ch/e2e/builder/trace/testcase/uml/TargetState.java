/*
 * Target state of a state transition. It inherits everything from State, including having a
 * diagram only when it has children.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Zielzustand eines Zustandsübergangs.
 */
public class TargetState extends State {
    public TargetState(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public TargetState(Element element, TraceContainer container) {
        super(element, container);
    }
}
