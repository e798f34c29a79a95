package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents an operation parameter instance in the xuml model file.
 */
public class XumlParameter extends XumlTyped {
    @XmlAttribute
    private String direction;
    @XmlAttribute
    private Integer order;

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public String getDirection() {
        return direction;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param direction the value to set the property to
     */
    public void setDirection(final String direction) {
        this.direction = direction;
    }

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param order the value to set the property to
     */
    public void setOrder(final Integer order) {
        this.order = order;
    }
}
