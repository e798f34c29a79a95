package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>Class XumlInterface.</p>
 */
@XmlRootElement(name = "interface", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlInterface extends XumlClassifier implements XumlDocument {

    private List<XumlOperation> operations;

    /**
     * <p>Getter for the field <code>operations</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlOperation> getOperations() {
        return operations;
    }

    /**
     * <p>Setter for the field <code>operations</code>.</p>
     *
     * @param operations a {@link java.util.List} object.
     */
    public void setOperations(List<XumlOperation> operations) {
        this.operations = operations;
    }
}
