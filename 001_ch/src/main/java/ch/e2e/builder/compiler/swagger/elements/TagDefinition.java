/*
 * Bean for one entry of Descriptor.tags; operations refer to it by the name in their own tags
 * list.
 */
package ch.e2e.builder.compiler.swagger.elements;

/**
 * A tag of the Swagger 2.0 description.
 */
public class TagDefinition {

    private String name;

    private String description;

    /**
     * Null when the tag has no external documentation.
     */
    private ExternalDocs externalDocs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ExternalDocs getExternalDocs() {
        return externalDocs;
    }

    public void setExternalDocs(ExternalDocs externalDocs) {
        this.externalDocs = externalDocs;
    }
}
