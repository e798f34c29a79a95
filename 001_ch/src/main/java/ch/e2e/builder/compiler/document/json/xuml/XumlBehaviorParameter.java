package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Class XumlBehaviorParameter.
 * </p>
 */
public class XumlBehaviorParameter extends XumlObjectNode {

    @XmlAttribute
    private String direction;

    /**
     * <p>
     * Getter for the field <code>direction</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDirection() {
        return direction;
    }

    /**
     * <p>
     * Setter for the field <code>direction</code>.
     * </p>
     *
     * @param direction a {@link java.lang.String} object.
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }
}
