package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Class XumlControlFlow.
 * </p>
 */
public class XumlControlFlow extends XumlBehaviorEdge {

    @XmlAttribute
    private String guard;

    @XmlAttribute
    private Integer order;

    /**
     * <p>
     * Getter for the field <code>guard</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getGuard() {
        return guard;
    }

    /**
     * <p>
     * Setter for the field <code>guard</code>.
     * </p>
     *
     * @param guard a {@link java.lang.String} object.
     */
    public void setGuard(String guard) {
        this.guard = guard;
    }

    /**
     * <p>
     * Getter for the field <code>order</code>.
     * </p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    public Integer getOrder() {
        return order;
    }

    /**
     * <p>
     * Setter for the field <code>order</code>.
     * </p>
     *
     * @param order a {@link java.lang.Integer} object.
     */
    public void setOrder(Integer order) {
        this.order = order;
    }
}
