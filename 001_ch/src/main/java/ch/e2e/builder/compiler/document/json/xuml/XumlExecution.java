package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlExecution.
 * </p>
 */
@XmlRootElement(name = "execution", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlExecution
        extends XumlBehavior
        implements XumlDocument {

    private List<XumlCentralBufferNode> locals;

    private List<XumlCallAction> callActions;

    private List<XumlObjectFlow> objectFlows;

    /**
     * <p>
     * Getter for the field <code>locals</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlCentralBufferNode> getLocals() {
        return locals;
    }

    /**
     * <p>
     * Setter for the field <code>locals</code>.
     * </p>
     *
     * @param locals a {@link java.util.List} object.
     */
    public void setLocals(List<XumlCentralBufferNode> locals) {
        this.locals = locals;
    }

    /**
     * <p>
     * Getter for the field <code>callActions</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlCallAction> getCallActions() {
        return callActions;
    }

    /**
     * <p>
     * Setter for the field <code>callActions</code>.
     * </p>
     *
     * @param callActions a {@link java.util.List} object.
     */
    public void setCallActions(List<XumlCallAction> callActions) {
        this.callActions = callActions;
    }

    /**
     * <p>
     * Getter for the field <code>objectFlows</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlObjectFlow> getObjectFlows() {
        return objectFlows;
    }

    /**
     * <p>
     * Setter for the field <code>objectFlows</code>.
     * </p>
     *
     * @param objectFlows a {@link java.util.List} object.
     */
    public void setObjectFlows(List<XumlObjectFlow> objectFlows) {
        this.objectFlows = objectFlows;
    }
}
