/*
 * Plain bean whose fields mirror the top-level keys of a Swagger description, set through the
 * setters. No field has an initial value, so each getter returns null until its setter is called,
 * and callers must check before iterating the lists or maps. Paths, definitions and shared
 * parameters are maps, so a reference into them is resolved by a lookup on the key.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.List;
import java.util.Map;

/**
 * Root of a Swagger 2.0 description as read by {@link ch.e2e.builder.compiler.swagger.helpers.SwaggerParser};
 * {@code openapi} is set only by OpenAPI 3 files, which the importer refuses.
 */
public class Descriptor {

    /**
     * The version string of the swagger key, for example 2.0.
     */
    private String swagger;

    private String openapi;

    private Info info;

    private String host;

    /**
     * Swagger treats every key of paths as relative to this prefix.
     */
    private String basePath;

    /**
     * Transfer protocols such as http or https.
     */
    private List<String> schemes;

    /**
     * Keys are path templates such as /pets/{id}; each value holds that path's operations.
     */
    private Map<String, PathItem> paths;

    /**
     * Keyed by definition name; a $ref such as #/definitions/Pet names an entry of this map.
     */
    private Map<String, TypeDefinition> definitions;

    /**
     * Parameters declared once and shared by operations, keyed by the name a #/parameters/
     * reference uses.
     */
    private Map<String, ParameterObject> parameters;

    private List<TagDefinition> tags;

    public String getSwagger() {
        return swagger;
    }

    public void setSwagger(String swagger) {
        this.swagger = swagger;
    }

    public String getOpenapi() {
        return openapi;
    }

    public void setOpenapi(String openapi) {
        this.openapi = openapi;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public List<String> getSchemes() {
        return schemes;
    }

    public void setSchemes(List<String> schemes) {
        this.schemes = schemes;
    }

    public Map<String, PathItem> getPaths() {
        return paths;
    }

    public void setPaths(Map<String, PathItem> paths) {
        this.paths = paths;
    }

    public Map<String, TypeDefinition> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(Map<String, TypeDefinition> definitions) {
        this.definitions = definitions;
    }

    public Map<String, ParameterObject> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, ParameterObject> parameters) {
        this.parameters = parameters;
    }

    public List<TagDefinition> getTags() {
        return tags;
    }

    public void setTags(List<TagDefinition> tags) {
        this.tags = tags;
    }
}
