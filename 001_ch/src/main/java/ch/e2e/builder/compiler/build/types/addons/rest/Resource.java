/*
 * Models a REST resource as a tree. Each Resource has an optional relative URI and responses,
 * requests keyed by name, and nested Resource children keyed by their RelativeURI. The constructor
 * builds the tree recursively from the Request and Resource child elements, and prepareChildren
 * writes it back as URI, responses, requests, then nested resources. mergeIn folds another
 * definition into this one, recursing into nested resources whose URIs are equal.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Resource extends RichElement {
    public static final String ELEMENT_NAME = "Resource";

    private RelativeURI relativeURI;
    private Responses responses;
    private Map<String, Request> requests = new LinkedHashMap<>();
    private Map<RelativeURI, Resource> resources = new LinkedHashMap<>();

    public Resource(Element tabfileElement) {
        super(tabfileElement);

        this.relativeURI = createFrom(tabfileElement, RELATIVE_URI_ELEMENT, RelativeURI.class);
        this.responses = createFrom(tabfileElement, RESPONSES_ELEMENT, Responses.class);

        Iterator<Element> requestIterator = getElementIteratorByXPath(tabfileElement, REQUEST_ELEMENT);
        while (requestIterator.hasNext()) {
            addRequest(requestIterator.next());
        }

        Iterator<Element> resourceIterator = getElementIteratorByXPath(tabfileElement, RESOURCE_ELEMENT);
        while (resourceIterator.hasNext()) {
            addResource(resourceIterator.next());
        }

    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    public void addRequest(Element tabfileElement) {
        Request request = new Request(tabfileElement);
        requests.put(request.getName(), request);
    }

    public void addResource(Element tabfileElement) {
        Resource resource = new Resource(tabfileElement);
        // When two nested resources have equal segment lists, the first one stays and the later
        // one is dropped here; mergeIn, by contrast, combines them.
        this.resources.putIfAbsent(resource.relativeURI, resource);
    }

    @Override
    protected void prepareChildren() {
        // The URI is written only when it has at least one segment.
        if (relativeURI != null && relativeURI.hasSegments()) appendChild(relativeURI);
        appendChildren(responses);
        appendChildren(requests.values());
        appendChildren(resources.values());
    }

    /**
     * Responses are merged code by code when both sides have them; when this resource has none, it
     * takes the other's Responses object itself. Requests from the definition replace same-named
     * ones here. Nested resources with an equal URI are merged recursively, and new ones are
     * appended.
     */
    public void mergeIn(Resource definition) {
        if (this.responses != null) {
            if (definition.responses != null) {
                this.responses.mergeIn(definition.responses);
            }
        } else {
            this.responses = definition.responses;
        }
        this.requests.putAll(definition.requests);
        for (Resource resource : definition.resources.values()) {
            if (this.resources.containsKey(resource.relativeURI)) {
                this.resources.get(resource.relativeURI).mergeIn(resource);
            } else {
                this.resources.put(resource.relativeURI, resource);
            }
        }
    }
}
