/*
 * Models one response of a resource or request, identified by its code attribute. The constructor
 * wraps its contentType children as ContentType objects, and prepareChildren appends them in
 * insertion order.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Response extends RichElement {
    public static final String ELEMENT_NAME = "Response";

    public static final List<String> attributeNames = new ArrayList<String>(){{
    	add(CODE_ATTRIBUTE);
        add(CONTENT_TYPE_ATTRIBUTE);
    	add(IS_ARRAY_ATTRIBUTE);
    	add(ROOT_NAME_ATTRIBUTE);
        add(TYPE_ATTRIBUTE);
    }};

    /**
     * The linked set keeps content types in the order they were read.
     */
    private Set<ContentType> contentTypes = new LinkedHashSet<>();

    public Response(Element tabfileElement) {
        super(tabfileElement);

        Iterator<Element> propertyIterator = getElementIterator(tabfileElement, CONTENT_TYPE_ELEMENT);
        while (propertyIterator.hasNext()) addContentType(propertyIterator.next());
    }

    public void addContentType(Element tabfileElement) {
        ContentType contentType = new ContentType(tabfileElement);
        contentTypes.add(contentType);
    }

    @Override
    protected void prepareChildren() {
        appendChildren(contentTypes);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    /**
     * The code is the key Responses uses, so two responses with the same code cannot coexist
     * there; the later one wins.
     */
    public String getCode() {
		return getAttributeValue(CODE_ATTRIBUTE);
	}
}
