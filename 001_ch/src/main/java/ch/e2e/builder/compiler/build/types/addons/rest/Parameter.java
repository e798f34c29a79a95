/*
 * Represents one input or output parameter of a request as a simple element with the externalName,
 * in and name attributes. It takes its element name from the source tag, so an input is written
 * back as input and an output as output.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Parameter extends SimpleElement {

    public static final List<String> attributeNames = new ArrayList<String>(){{
        add(EXTERNAL_NAME_ATTRIBUTE);
        add(IN_ATTRIBUTE);
    	add(NAME_ATTRIBUTE);
    }};

    private String elementName;

    public Parameter(Element tabfileElement) {
    	super(tabfileElement);
    	this.elementName = tabfileElement.getTagName();
    }

    @Override
	public String getElementName() {
		return this.elementName;
	}

	@Override
	public List<String> getAttributeNames() {
		return attributeNames;
	}
}
