package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.persistence.oxm.annotations.XmlDiscriminatorNode;

/**
 * <p>
 * Abstract IdlElement class.
 * </p>
 */
@XmlSeeAlso({
        Idl.class,
        IdlClass.class,
        IdlAttribute.class,
        IdlPackage.class
})
@XmlDiscriminatorNode("@idlType")
public abstract class IdlElement {

    @XmlAttribute
    private String idlType;

    @XmlAttribute(namespace = IdlDocument.NAMESPACE)
    private String id;

    private IdlComment comment;

    private List<XumlAppliedStereotype> appliedStereotypes;

    /**
     * <p>
     * Getter for the field <code>id</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getId() {
        return id;
    }

    /**
     * <p>
     * Setter for the field <code>id</code>.
     * </p>
     *
     * @param id a {@link java.lang.String} object.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * <p>
     * Getter for the field <code>idlType</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getIdlType() {
        return idlType;
    }

    /**
     * <p>
     * Setter for the field <code>idlType</code>.
     * </p>
     *
     * @param idlType a {@link java.lang.String} object.
     */
    public void setIdlType(String idlType) {
        this.idlType = idlType;
    }

    /**
     * <p>
     * Getter for the field <code>comment</code>.
     * </p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.idl.IdlComment} object.
     */
    public IdlComment getComment() {
        return comment;
    }

    /**
     * <p>
     * Setter for the field <code>comment</code>.
     * </p>
     *
     * @param comment a {@link ch.e2e.builder.compiler.document.json.idl.IdlComment} object.
     */
    public void setComment(IdlComment comment) {
        this.comment = comment;
    }

    /**
     * <p>
     * Getter for the field <code>appliedStereotypes</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlAppliedStereotype> getAppliedStereotypes() {
        return appliedStereotypes;
    }

    /**
     * <p>
     * Setter for the field <code>appliedStereotypes</code>.
     * </p>
     *
     * @param appliedStereotypes a {@link java.util.List} object.
     */
    public void setAppliedStereotypes(List<XumlAppliedStereotype> appliedStereotypes) {
        this.appliedStereotypes = appliedStereotypes;
    }
}
