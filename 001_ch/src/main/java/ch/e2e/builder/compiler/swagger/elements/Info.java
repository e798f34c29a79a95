/*
 * Bean with the title, description and version of the info object; each getter returns null until
 * its setter is called.
 */
package ch.e2e.builder.compiler.swagger.elements;

/**
 * The info object of a Swagger 2.0 description.
 */
public class Info {

    private String title;

    private String description;

    /**
     * The version of the described API, not the Swagger version that Descriptor holds.
     */
    private String version;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
