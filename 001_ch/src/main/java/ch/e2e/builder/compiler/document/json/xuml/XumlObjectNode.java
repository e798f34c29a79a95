package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

/**
 * Represents an object node instance in the xuml model file.
 */
public class XumlObjectNode extends XumlTyped {
    private List<XumlObjectNode> attributes;

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public List<XumlObjectNode> getAttributes() {
        return attributes;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param attributes the value to set the property to
     */
    public void setAttributes(final List<XumlObjectNode> attributes) {
        this.attributes = attributes;
    }
}
