/*
 * Holds the parameters of a request. The constructor selects the input and output children through
 * one XPath union and wraps each in a Parameter, in the order the iterator yields them.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Parameters extends RichElement {
    public static final String ELEMENT_NAME = "Parameters";
    private List<Parameter> parameters = new ArrayList<>();

    public Parameters(Element tabfileElement) {
        super(tabfileElement);

        // The expression "input|output" picks up both kinds of child in one pass, so inputs and
        // outputs share a single list.
        Iterator<Element> propertyIterator = getElementIteratorByXPath(tabfileElement, INPUT_ELEMENT+"|"+OUTPUT_ELEMENT);
        while (propertyIterator.hasNext()) {
        	addParameter(propertyIterator.next());
        };
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    /**
     * Request calls this to avoid writing an empty Parameters element.
     */
    public boolean hasParameters() {
        return !parameters.isEmpty();
    }

    public void addParameter(Element tabfileElement) {
        parameters.add(new Parameter(tabfileElement));
    }
    
    @Override
    protected void prepareChildren() {
        appendChildren(parameters);
    }
}
