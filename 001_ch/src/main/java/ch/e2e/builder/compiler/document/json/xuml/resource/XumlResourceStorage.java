package ch.e2e.builder.compiler.document.json.xuml.resource;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A resource (CSS) kept in the project storage.
 */
public class XumlResourceStorage extends XumlResource {

    @XmlAttribute
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }
}
