/*
 * Models one path segment of a relative URI as an ordered list of parts. Each part is a Static or
 * Variable child element, wrapped as StaticSegment or VariableSegment. Equality and hash code rest
 * on that part list, and RelativeURI compares its segments through them.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Segment extends RichElement {
    public static final String ELEMENT_NAME = "Segment";

    private List<SimpleElement> parts = new ArrayList<>();

    public Segment(Element tabfileElement) {
        super(tabfileElement);

        Iterator<Element> partIterator = getElementIteratorByXPath(tabfileElement, STATIC_SEGMENT_ELEMENT+"|"+ VARIABLE_SEGMENT_ELEMENT);
        while (partIterator.hasNext()) addPart(partIterator.next());
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void addPart(Element tabfileElement) {
        // Any tag other than Static becomes a VariableSegment. Because the constructor's XPath
        // selects only Static and Variable children, that branch receives Variable elements there.
        if (STATIC_SEGMENT_ELEMENT.equals(tabfileElement.getTagName())) {
            parts.add(new StaticSegment(tabfileElement));
        } else {
            parts.add(new VariableSegment(tabfileElement));
        }
    }

    @Override
    protected void prepareChildren() {
        appendChildren(parts);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Segment segment = (Segment) o;
        return parts.equals(segment.parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }
}
