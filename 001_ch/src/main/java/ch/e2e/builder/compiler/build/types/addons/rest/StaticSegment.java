/*
 * Wraps a tab file element for a fixed URI segment. What it adds to SimpleElement is the element
 * name and a one-entry attribute list.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

/**
 * A fixed part of a URI segment.
 */
public class StaticSegment extends SimpleElement {

    /**
     * This single list is shared by all instances and holds only VALUE_ATTRIBUTE.
     */
    public static final List<String> attributeNames = new ArrayList<String>(){{
        add(VALUE_ATTRIBUTE);
    }};

    public StaticSegment(Element tabfileElement) {
        super(tabfileElement);
    }

    @Override
    public String getElementName() {
        return STATIC_SEGMENT_ELEMENT;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }
}
