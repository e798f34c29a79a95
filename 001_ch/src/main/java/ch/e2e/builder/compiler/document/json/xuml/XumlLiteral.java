/*
 * Holds a literal as three string attributes, id, type and value; unlike the XumlNamed subclasses
 * it declares its own id, and nothing here checks that the value text fits the type.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A literal value used in an activity or mapping.
 */
public class XumlLiteral extends XumlElement {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String type;

    @XmlAttribute
    private String value;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
