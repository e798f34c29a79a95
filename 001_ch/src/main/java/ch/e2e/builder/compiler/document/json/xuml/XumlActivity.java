package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlActivity.
 * </p>
 */
@XmlRootElement(name = "activity", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlActivity extends XumlBehavior implements XumlDocument {

    private List<XumlLiteral> literals;

    private List<XumlElement> nodes;

    private List<XumlElement> edges;

    /**
     * <p>
     * Getter for the field <code>literals</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlLiteral> getLiterals() {
        return literals;
    }

    /**
     * <p>
     * Setter for the field <code>literals</code>.
     * </p>
     *
     * @param literals a {@link java.util.List} object.
     */
    public void setLiterals(List<XumlLiteral> literals) {
        this.literals = literals;
    }

    /**
     * <p>
     * Getter for the field <code>nodes</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlElement> getNodes() {
        return nodes;
    }

    /**
     * <p>
     * Setter for the field <code>nodes</code>.
     * </p>
     *
     * @param nodes a {@link java.util.List} object.
     */
    public void setNodes(List<XumlElement> nodes) {
        this.nodes = nodes;
    }

    /**
     * <p>
     * Getter for the field <code>edges</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlElement> getEdges() {
        return edges;
    }

    /**
     * <p>
     * Setter for the field <code>edges</code>.
     * </p>
     *
     * @param edges a {@link java.util.List} object.
     */
    public void setEdges(List<XumlElement> edges) {
        this.edges = edges;
    }
}
