/*
 * Supplies SimpleElement with this element's tag name and the names of the attributes it may
 * carry, in a fixed order.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

/**
 * A variable part of a URI segment, bound to a parameter.
 */
public class VariableSegment extends SimpleElement {

    /**
     * One list shared by every instance and returned as is by getAttributeNames, so a change to it
     * at runtime reaches all variable segments.
     */
    public static final List<String> attributeNames = new ArrayList<String>(){{
        add(FROM_ATTRIBUTE);
        add(NAME_ATTRIBUTE);
        add(TYPE_ATTRIBUTE);
    }};

    public VariableSegment(Element tabfileElement) {
        super(tabfileElement);
    }

    @Override
    public String getElementName() {
        return VARIABLE_SEGMENT_ELEMENT;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }
}
