/*
 * Extends named elements with type, default value and multiplicity. Each is kept as an unparsed
 * string bound to an XML attribute.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Named model element with a type, a default value and a multiplicity.
 */
public abstract class XumlTyped extends XumlNamed {

    @XmlAttribute
    private String type;

    /**
     * "default" is a Java keyword and cannot be a field name. The field therefore carries a
     * trailing underscore, and the annotation maps it back to the attribute name "default".
     */
    @XmlAttribute(name = "default")
    private String default_;

    @XmlAttribute
    private String multiplicity;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    @XmlAttribute(name = "default")
    public String getDefault() {
        return default_;
    }

    public void setDefault(final String _default) {
        this.default_ = _default;
    }

    public String getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(final String multiplicity) {
        this.multiplicity = multiplicity;
    }
}
