package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Represents an operation instance in the xuml model file.
 */
public class XumlOperation extends XumlNamed {
    @XmlAttribute
    private Boolean isStatic;
    @XmlAttribute
    private String behavior;
    private List<XumlParameter> parameters;

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public Boolean getStatic() {
        return isStatic;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param aStatic the value to set the property to
     */
    public void setStatic(final Boolean aStatic) {
        isStatic = aStatic;
    }

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public String getBehavior() {
        return behavior;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param behavior the value to set the property to
     */
    public void setBehavior(final String behavior) {
        this.behavior = behavior;
    }

    /**
     * Property getter. Returns the property value of the property.
     *
     * @return the property value
     */
    public List<XumlParameter> getParameters() {
        return parameters;
    }

    /**
     * Property setter. Sets the property to the given value.
     *
     * @param parameters the value to set the property to
     */
    public void setParameters(final List<XumlParameter> parameters) {
        this.parameters = parameters;
    }
}
