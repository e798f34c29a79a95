package ch.e2e.builder.compiler.document.json.xuml.component;

import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/**
 * Represents a component instance in the xuml model file.
 */
public class XumlComponent extends XumlNamed {
    @XmlElement(namespace = "http://elrorio-group.com/xuml")
    private List<XumlRealization> realization;

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public List<XumlRealization> getRealization() {
        return realization;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param realization the value to set the property to
     */
    public void setRealization(final List<XumlRealization> realization) {
        this.realization = realization;
    }
}
