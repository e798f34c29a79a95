/*
 * Bean for one operation under a path, filled through setters. Fields start null, so an operation
 * without tags, parameters or responses gives null rather than an empty collection. Its parameters
 * sit beside the shared ones of the enclosing PathItem.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.List;
import java.util.Map;

/**
 * A Swagger 2.0 operation; the responses are keyed by status code.
 */
public class OperationObject {

    /**
     * Names that match TagDefinition entries of the Descriptor; an operation may list several.
     */
    private List<String> tags;

    private String summary;

    private String description;

    /**
     * MIME types the operation accepts, such as application/json; null when the operation lists
     * none.
     */
    private List<String> consumes;

    /**
     * MIME types the operation can return; null when the operation lists none.
     */
    private List<String> produces;

    /**
     * In Swagger, an entry here with the same name and location as a PathItem parameter overrides
     * the path-level one.
     */
    private List<ParameterObject> parameters;

    /**
     * Keys are strings, for example "200", "404" or "default".
     */
    private Map<String, ResponseObject> responses;

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getConsumes() {
        return consumes;
    }

    public void setConsumes(List<String> consumes) {
        this.consumes = consumes;
    }

    public List<String> getProduces() {
        return produces;
    }

    public void setProduces(List<String> produces) {
        this.produces = produces;
    }

    public List<ParameterObject> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterObject> parameters) {
        this.parameters = parameters;
    }

    public Map<String, ResponseObject> getResponses() {
        return responses;
    }

    public void setResponses(Map<String, ResponseObject> responses) {
        this.responses = responses;
    }
}
