/*
 * Binds a libraryUsage root element: name and id come as XML attributes through XumlNamed, and
 * version and repository are added here as further attributes, all plain strings that the
 * accessors store and return with no checks.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Usage of a library: its coordinates in the asset repository (<code>libs/&lt;L&gt;.library.json</code>).
 */
@XmlRootElement(name = "libraryUsage", namespace = "http://elrorio-group.com/xuml")
public class XumlLibraryUsage extends XumlNamed implements XumlDocument {

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String repository;

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getRepository() {
        return repository;
    }

    public void setRepository(final String repository) {
        this.repository = repository;
    }
}
