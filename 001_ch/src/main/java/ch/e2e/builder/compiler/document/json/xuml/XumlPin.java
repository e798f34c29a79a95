package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents a pin instance in the xuml model file. Pins represent the inputs or outputs of an action.
 */
public class XumlPin extends XumlTyped {
    @XmlAttribute
    private String direction; // in, out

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
}
