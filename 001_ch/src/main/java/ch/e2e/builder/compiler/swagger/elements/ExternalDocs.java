/*
 * Bean holding the url and description of a tag's external documentation; both stay null until
 * set.
 */
package ch.e2e.builder.compiler.swagger.elements;

/**
 * External documentation of a tag.
 */
public class ExternalDocs {

    /**
     * Swagger requires this url; the description is optional.
     */
    private String url;

    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
