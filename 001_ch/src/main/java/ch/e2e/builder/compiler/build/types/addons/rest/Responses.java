/*
 * Groups the responses of a resource or request in a map keyed by status code, kept in
 * first-insertion order for output.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Responses extends RichElement {
    public static final String ELEMENT_NAME = "Responses";

    private Map<String, Response> responses = new LinkedHashMap<>();

    public Responses(Element tabfileElement) {
        super(tabfileElement);

        Iterator<Element> propertyIterator = getElementIterator(tabfileElement, RESPONSE_ELEMENT);
        while (propertyIterator.hasNext()) addResponse(propertyIterator.next());
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void addResponse(Element tabfileElement) {
        Response response = new Response(tabfileElement);
        responses.put(response.getCode(), response);
    }

    @Override
    protected void prepareChildren() {
        appendChildren(responses.values());
    }

    /**
     * Entries from other overwrite those with the same code and keep the existing position, while
     * new codes go to the end. Example: this {200, 404} merged with other {404, 500} gives 200,
     * the other's 404, then 500.
     */
    public void mergeIn(Responses other) {
        this.responses.putAll(other.responses);
    }
}
