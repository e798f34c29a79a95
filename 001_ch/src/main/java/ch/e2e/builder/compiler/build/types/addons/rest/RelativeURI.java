/*
 * Models the relative URI of a resource or request as a list of Segment objects read from the
 * Segment children of the source element. Equality and hash code depend only on that segment list.
 * This lets Resource use a RelativeURI as the key that identifies a nested resource when adding
 * and merging.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class RelativeURI extends RichElement {
    public static final String ELEMENT_NAME = "RelativeURI";
    private List<Segment> segments = new ArrayList<>();

    public RelativeURI(Element tabfileElement) {
        super(tabfileElement);

        Iterator<Element> segmentIterator = getElementIterator(tabfileElement, SEGMENT_ELEMENT);
        while (segmentIterator.hasNext()) {
            addSegment(segmentIterator.next());
        };
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    protected void prepareChildren() {
        appendChildren(segments);
    }

    public boolean hasSegments() {
        return !segments.isEmpty();
    }

    public void addSegment(Element tabfileElement) {
        segments.add(new Segment(tabfileElement));
    }
    
    /**
     * Attributes of the wrapped element are ignored: two URIs with equal segment lists compare
     * equal, and segment equality in turn rests on the parts of each Segment.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RelativeURI that = (RelativeURI) o;
        return segments.equals(that.segments);
    }
    
    @Override
    public int hashCode() {
        return segments.hashCode();
    }
}
