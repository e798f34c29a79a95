package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlClass.
 * </p>
 */
@XmlRootElement(name = "class", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlClass extends XumlClassifier implements XumlDocument {

    private List<XumlProperty> attributes;

    private List<XumlOperation> operations;

    private List<XumlTypingRelation> interfaceRealizations;

    /**
     * <p>
     * Getter for the field <code>attributes</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlProperty> getAttributes() {
        return attributes;
    }

    /**
     * <p>
     * Setter for the field <code>attributes</code>.
     * </p>
     *
     * @param attributes a {@link java.util.List} object.
     */
    public void setAttributes(List<XumlProperty> attributes) {
        this.attributes = attributes;
    }

    /**
     * <p>
     * Getter for the field <code>operations</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlOperation> getOperations() {
        return operations;
    }

    /**
     * <p>
     * Setter for the field <code>operations</code>.
     * </p>
     *
     * @param operations a {@link java.util.List} object.
     */
    public void setOperations(List<XumlOperation> operations) {
        this.operations = operations;
    }

    /**
     * <p>
     * Getter for the field <code>interfaceRealizations</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlTypingRelation> getInterfaceRealizations() {
        return interfaceRealizations;
    }

    /**
     * <p>
     * Setter for the field <code>interfaceRealizations</code>.
     * </p>
     *
     * @param interfaceRealizations a {@link java.util.List} object.
     */
    public void setInterfaceRealizations(List<XumlTypingRelation> interfaceRealizations) {
        this.interfaceRealizations = interfaceRealizations;
    }
}
