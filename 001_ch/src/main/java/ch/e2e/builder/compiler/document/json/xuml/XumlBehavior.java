package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Abstract XumlBehavior class.
 * </p>
 */
public abstract class XumlBehavior extends XumlNamed {

    @XmlAttribute
    private String operation;

    private List<XumlBehaviorParameter> parameters;

    private XumlCentralBufferNode context;

    /**
     * <p>
     * Getter for the field <code>operation</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getOperation() {
        return operation;
    }

    /**
     * <p>
     * Setter for the field <code>operation</code>.
     * </p>
     *
     * @param operation a {@link java.lang.String} object.
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * <p>
     * Getter for the field <code>parameters</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlBehaviorParameter> getParameters() {
        return parameters;
    }

    /**
     * <p>
     * Setter for the field <code>parameters</code>.
     * </p>
     *
     * @param parameters a {@link java.util.List} object.
     */
    public void setParameters(List<XumlBehaviorParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * <p>
     * Getter for the field <code>context</code>.
     * </p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.xuml.XumlCentralBufferNode} object.
     */
    public XumlCentralBufferNode getContext() {
        return context;
    }

    /**
     * <p>
     * Setter for the field <code>context</code>.
     * </p>
     *
     * @param context a {@link ch.e2e.builder.compiler.document.json.xuml.XumlCentralBufferNode} object.
     */
    public void setContext(XumlCentralBufferNode context) {
        this.context = context;
    }
}
