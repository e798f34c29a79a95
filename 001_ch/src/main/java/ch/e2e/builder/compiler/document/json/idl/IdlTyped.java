package ch.e2e.builder.compiler.document.json.idl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Class IdlTyped.
 * </p>
 */
public class IdlTyped extends IdlNamed {

    @XmlAttribute
    private String type;

    @XmlAttribute(name = "default")
    private String _default;

    @XmlAttribute
    private String multiplicity;

    /**
     * <p>
     * Getter for the field <code>type</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getType() {
        return type;
    }

    /**
     * <p>
     * Setter for the field <code>type</code>.
     * </p>
     *
     * @param type a {@link java.lang.String} object.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * <p>
     * Getter for the field <code>default</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    @XmlAttribute(name = "default")
    public String getDefault() {
        return _default;
    }

    /**
     * <p>
     * Setter for the field <code>default</code>.
     * </p>
     *
     * @param _default a {@link java.lang.String} object.
     */
    public void setDefault(String _default) {
        this._default = _default;
    }

    /**
     * <p>
     * Getter for the field <code>multiplicity</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getMultiplicity() {
        return multiplicity;
    }

    /**
     * <p>
     * Setter for the field <code>multiplicity</code>.
     * </p>
     *
     * @param multiplicity a {@link java.lang.String} object.
     */
    public void setMultiplicity(String multiplicity) {
        this.multiplicity = multiplicity;
    }
}
