/*
 * Base for model elements that carry name and id as XML attributes; subclasses such as
 * XumlLibraryUsage inherit both, and the accessors store and return them unchanged.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Model element with a name and an id.
 */
public abstract class XumlNamed extends XumlElement {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String id;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }
}
