/*
 * Holds the names of the XML elements and attributes that the REST tabfile classes import
 * statically. The values must match the tags in the input tabfile, because they drive child
 * lookup, XPath selection and attribute lists.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

public interface Constants {
    // Elements
    String ACCEPT_ELEMENT = "Accept";
    String ACCEPTED_REQUEST_CONTENT_TYPE_ELEMENT = "AcceptedRequestContentTypes";
    /**
     * This is the same string as CONTENT_TYPE_ATTRIBUTE. One names the child element that Response
     * reads, the other an attribute that Response lists.
     */
    String CONTENT_TYPE_ELEMENT = "contentType";
    String INPUT_ELEMENT = "input";
    String OUTPUT_ELEMENT = "output";
    String PARAMETERS_ELEMENT = "Parameters";
    String RELATIVE_URI_ELEMENT = "RelativeURI";
    String REQUEST_ELEMENT = "Request";
    String RESOURCE_ELEMENT = "Resource";
    String RESPONSE_ELEMENT = "Response";
    String RESPONSES_ELEMENT = "Responses";
    String SEGMENT_ELEMENT = "Segment";
    String SERVICE_ELEMENT = "Service";
    String STATIC_SEGMENT_ELEMENT = "Static";
    String VARIABLE_SEGMENT_ELEMENT = "Variable";

    // Attributes
    String ACCEPTS_ATTRIBUTE = "accepts";
    String AWAITING_DEFINITION_ATTRIBUTE = "awaitingDefinition";
    String BODY_OUTPUT_INDEX_ATTRIBUTE = "bodyOutputIndex";
    String CODE_ATTRIBUTE = "code";
    String CONTENT_TYPE_ATTRIBUTE = "contentType";
    String ENFORCE_ATTRIBUTE = "enforce";
    String ENFORCE_RESPONSE_CT_ATTRIBUTE = "enforceResponseContentType";
    String EXTERNAL_NAME_ATTRIBUTE = "externalName";
    String FROM_ATTRIBUTE = "from";
    String IN_ATTRIBUTE = "in";
    String INPUT_MESSAGE_ATTRIBUTE = "inputMessage";
    String IS_ARRAY_ATTRIBUTE = "isArray";
    String METHOD_ATTRIBUTE = "method";
    String NAME_ATTRIBUTE = "name";
    String OUTPUT_MESSAGE_ATTRIBUTE = "outputMessage";
    String PORT_CLASS_ATTRIBUTE = "portClass";
    String ROOT_NAME_ATTRIBUTE = "rootName";
    String TYPE_ATTRIBUTE = "type";
    String VALUE_ATTRIBUTE = "value";
    
    /**
     * RequestTabfile merges definitions of this port class when it meets them more than once. For
     * any other port class, a later definition replaces the earlier one.
     */
    String CONTROLLER_PORT_CLASS = "urn:xUML_Controller.xUML Runtime API";
}
