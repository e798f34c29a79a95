package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>XumlArrayElementNode class.</p>
 */
public class XumlArrayElementNode extends XumlObjectNode {

    @XmlAttribute
    private String selector;

    /**
     * <p>Getter for the field <code>selector</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSelector() {
        return selector;
    }

    /**
     * <p>Setter for the field <code>selector</code>.</p>
     *
     * @param selector a {@link java.lang.String} object.
     */
    public void setSelector(String selector) {
        this.selector = selector;
    }
}
