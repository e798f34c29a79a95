/*
 * Event of a state transition. Its kind is read once from the type attribute into one of three
 * values, matching regardless of case.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Ereignis eines Zustandsübergangs; die Art steht im Attribut <code>type</code>.
 */
public class Event extends UmlObject {
    public enum Type {
        SIGNAL, TIMEOUT, OTHER
    }

    private Type subType;

    public Event(Element element, File documentFolder) {
        super(element, documentFolder);
        subType = parseType(element);
    }

    public Event(Element element, TraceContainer container) {
        super(element, container);
        subType = parseType(element);
    }

    private static Type parseType(Element element) {
        try {
            // Example: type="timeout" becomes TIMEOUT. A missing attribute reads as an empty
            // string, which valueOf rejects, so it and any unknown value become OTHER. Locale.ROOT
            // keeps the upper-casing independent of the default locale.
            return Type.valueOf(element.getAttribute("type").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return Type.OTHER;
        }
    }

    public Type getSubType() {
        return subType;
    }

    @Override
    public int internalGetType() {
        return 10005;
    }
}
