/*
 * Represents one contentType child of a Response as a simple element whose only listed attribute
 * is value; Response collects these in insertion order and appends them as its children.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class ContentType extends SimpleElement {

    public static final String ELEMENT_NAME = "contentType";
    
    public static final List<String> attributeNames = new ArrayList<String>(){{
    	add(Constants.VALUE_ATTRIBUTE);
    }};
    
    public ContentType(Element tabfileElement) {
    	super(tabfileElement);
    }

    @Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public List<String> getAttributeNames() {
		return attributeNames;
	}


}
