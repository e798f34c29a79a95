package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents an object flow connector instance in the xuml model file.
 */
public class XumlObjectFlow extends XumlBehaviorEdge {
    @XmlAttribute
    private String get;

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public String getGet() {
        return get;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param get the value to set the property to
     */
    public void setGet(final String get) {
        this.get = get;
    }
}
