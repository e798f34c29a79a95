/*
 * Node with input and output plus a runtime in milliseconds, read from the runtime attribute.
 * Adapter and InspectionObject extend it and reuse that parsing and getter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Knoten mit Ein- und Ausgabe ({@link Data}-Kinder) und Laufzeit (Attribut <code>runtime</code> in ms).
 */
public class IOUmlObject extends UmlObject {
    private long runtime;

    public IOUmlObject(Element element, File documentFolder) {
        super(element, documentFolder);
        runtime = parseRuntime(element);
    }

    public IOUmlObject(Element element, TraceContainer container) {
        super(element, container);
        runtime = parseRuntime(element);
    }

    /**
     * Built from a name only: no element is read, so the runtime stays 0.
     */
    public IOUmlObject(String name) {
        super(name);
    }

    private static long parseRuntime(Element element) {
        try {
            // A missing attribute reads as an empty string, so it falls back to 0, and so does any
            // non-numeric value such as "12ms".
            return Long.parseLong(element.getAttribute("runtime"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return Laufzeit in ms
     */
    public long getRuntime() {
        return runtime;
    }

    @Override
    public int internalGetType() {
        return 10002;
    }
}
