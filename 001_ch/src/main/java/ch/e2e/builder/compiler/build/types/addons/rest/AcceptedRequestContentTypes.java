/*
 * Wraps the accepted request content types of a REST request. The constructor turns each Accept
 * child of the given element into an Accept object, and prepareChildren later hands that list to
 * appendChildren. Request builds one through createFrom and appends it first among its children.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class AcceptedRequestContentTypes extends RichElement {
	public static final String ELEMENT_NAME = "AcceptedRequestContentTypes";
	
    private List<Accept> accepts = new ArrayList<>();

    public static final List<String> attributeNames = new ArrayList<String>(){{
        add(ENFORCE_ATTRIBUTE);
    }};
    
    public AcceptedRequestContentTypes(Element tabfileElement) {
    	super(tabfileElement);
    	
        Iterator<Element> propertyIterator = getElementIterator(tabfileElement, ACCEPT_ELEMENT);
        while (propertyIterator.hasNext()) addAccept(propertyIterator.next());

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
	 * Each Accept is kept in the order the iterator yields it, and duplicates are not filtered.
	 */
	public void addAccept(Element tabfileElement) {
		Accept accept = new Accept(tabfileElement);
        accepts.add(accept);
    }
	
    @Override
	protected void prepareChildren() {
        appendChildren(accepts);
		
	}



}
