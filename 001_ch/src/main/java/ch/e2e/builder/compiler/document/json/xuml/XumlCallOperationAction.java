package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>
 * Class XumlCallOperationAction.
 * </p>
 */
public class XumlCallOperationAction extends XumlCallAction {

    @XmlAttribute(name = "class")
    private String class_;

    @XmlAttribute
    private String calledOperation;

    /**
     * <p>
     * Getter for the field <code>class_</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getClass_() {
        return class_;
    }

    /**
     * <p>
     * Setter for the field <code>class_</code>.
     * </p>
     *
     * @param class_ a {@link java.lang.String} object.
     */
    public void setClass_(String class_) {
        this.class_ = class_;
    }

    /**
     * <p>
     * Getter for the field <code>calledOperation</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getCalledOperation() {
        return calledOperation;
    }

    /**
     * <p>
     * Setter for the field <code>calledOperation</code>.
     * </p>
     *
     * @param calledOperation a {@link java.lang.String} object.
     */
    public void setCalledOperation(String calledOperation) {
        this.calledOperation = calledOperation;
    }
}
