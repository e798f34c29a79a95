/*
 * Bean for one response of an operation, found under its status code key in
 * OperationObject.responses; its fields stay null until set.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.Map;

/**
 * A Swagger 2.0 response object.
 */
public class ResponseObject {

    private String description;

    /**
     * Null for a response without a body, such as a 204.
     */
    private TypeDefinition schema;

    /**
     * Keyed by header name.
     */
    private Map<String, HeaderObject> headers;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TypeDefinition getSchema() {
        return schema;
    }

    public void setSchema(TypeDefinition schema) {
        this.schema = schema;
    }

    public Map<String, HeaderObject> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, HeaderObject> headers) {
        this.headers = headers;
    }
}
