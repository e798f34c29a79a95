package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Oberzustand eines Zustandsübergangs; sein Diagramm sammelt die Übergänge in diesem Zustand.
 */
public class ParentState extends State {
    public ParentState(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public ParentState(Element element, TraceContainer container) {
        super(element, container);
    }
}
