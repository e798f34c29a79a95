package ch.e2e.builder.compiler.build.types.addons.rest;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

/**
 * The root resource of a REST port. A service refers to a port of a library by a resource
 * that is awaiting its definition.
 */
public class TopLevelResource extends Resource {

    public static final List<String> attributeNames = new ArrayList<String>(){{
        add(AWAITING_DEFINITION_ATTRIBUTE);
        add(PORT_CLASS_ATTRIBUTE);
    }};

    public TopLevelResource(Element tabfileElement) {
        super(tabfileElement);
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    public String getPortClass() {
        return getAttributeValue(PORT_CLASS_ATTRIBUTE);
    }

    public boolean isAwaitingDefinition() {
        return "true".equals(getAttributeValue(AWAITING_DEFINITION_ATTRIBUTE));
    }
}
