/*
 * Models one REST request: its name, method and message attributes plus four optional parts
 * (relative URI, responses, parameters and accepted request content types). The constructor looks
 * each part up through createFrom. prepareChildren emits the parts in a fixed order and leaves out
 * those that are absent or empty.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class Request extends RichElement {
    public static final String ELEMENT_NAME = "Request";
    public static final List<String> attributeNames = new ArrayList<String>() {{
        add(BODY_OUTPUT_INDEX_ATTRIBUTE);
        add(ENFORCE_RESPONSE_CT_ATTRIBUTE);
        add(INPUT_MESSAGE_ATTRIBUTE);
        add(METHOD_ATTRIBUTE);
        add(NAME_ATTRIBUTE);
        add(OUTPUT_MESSAGE_ATTRIBUTE);
    }};

    private RelativeURI relativeURI;
    private Responses responses;
    private Parameters parameters;
    private AcceptedRequestContentTypes acceptedRequestContentTypes;

    public Request(Element tabfileElement) {
        super(tabfileElement);

        this.relativeURI = createFrom(tabfileElement, RELATIVE_URI_ELEMENT, RelativeURI.class);
        this.responses = createFrom(tabfileElement, RESPONSES_ELEMENT, Responses.class);
        this.parameters = createFrom(tabfileElement, PARAMETERS_ELEMENT, Parameters.class);
        this.acceptedRequestContentTypes = createFrom(tabfileElement, ACCEPTED_REQUEST_CONTENT_TYPE_ELEMENT, AcceptedRequestContentTypes.class);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    @Override
    protected void prepareChildren() {
        // The output order is: accepted content types; then the relative URI, only when it has at
        // least one segment; then responses; then parameters, only when at least one input or
        // output exists.
        if (acceptedRequestContentTypes != null) appendChildren(acceptedRequestContentTypes);
        if (relativeURI != null && relativeURI.hasSegments()) appendChild(relativeURI);
        appendChildren(responses);
        if (parameters != null && parameters.hasParameters()) appendChildren(parameters);
    }

    /**
     * The name is the key under which Resource stores this request, so a later request with the
     * same name replaces an earlier one.
     */
    public String getName() { return getAttributeValue(NAME_ATTRIBUTE); }
}
