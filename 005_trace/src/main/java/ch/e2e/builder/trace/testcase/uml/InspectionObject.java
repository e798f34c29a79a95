/*
 * Activity that can be put on the inspection list. The inspected flag lives only in this object:
 * it starts as false, and neither constructor reads it from the element.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Aktivität, die auf die Inspektionsliste gesetzt werden kann.
 */
public class InspectionObject extends IOUmlObject {
    private boolean inspected;

    public InspectionObject(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public InspectionObject(Element element, TraceContainer container) {
        super(element, container);
    }

    public boolean isInspected() {
        return inspected;
    }

    public void setInspected(boolean inspected) {
        this.inspected = inspected;
    }

    @Override
    public int internalGetType() {
        return 10006;
    }
}
