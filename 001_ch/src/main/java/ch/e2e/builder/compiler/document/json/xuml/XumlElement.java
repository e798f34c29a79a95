package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponent;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlFormElement;
import ch.e2e.builder.compiler.document.json.xuml.resource.XumlResource;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.persistence.oxm.annotations.XmlDiscriminatorNode;

/**
 * <p>
 * Abstract XumlElement class.
 * </p>
 */
@XmlSeeAlso({
        XumlAction.class,
        XumlActionScript.class,
        XumlActivity.class,
        XumlActivityFinalNode.class,
        XumlAppliedStereotype.class,
        XumlArrayElementNode.class,
        XumlBehaviorEdge.class,
        XumlBehaviorParameter.class,
        XumlBehavior.class,
        XumlCallAction.class,
        XumlCallOperationAction.class,
        XumlCentralBufferNode.class,
        XumlClassifier.class,
        XumlClass.class,
        XumlComponent.class,
        XumlControlFlow.class,
        XumlDecisionNode.class,
        XumlExecution.class,
        XumlForm.class,
        XumlFormElement.class,
        XumlInitialNode.class,
        XumlInterface.class,
        XumlJavaScript.class,
        XumlLibraryUsage.class,
        XumlLiteral.class,
        XumlMappingForeachElement.class,
        XumlMappingForeachIndex.class,
        XumlMappingForeach.class,
        XumlNamed.class,
        XumlObjectFlow.class,
        XumlObjectNode.class,
        XumlOperation.class,
        XumlPackage.class,
        XumlParameter.class,
        XumlPin.class,
        XumlProject.class,
        XumlProperty.class,
        XumlReferencable.class,
        XumlResource.class,
        XumlSendExceptionAction.class,
        XumlTyped.class,
        XumlTypingRelation.class,
        XumlValue.class,

        XumlArtifact.class
})
@XmlDiscriminatorNode("@xumlType")
public abstract class XumlElement {

    @XmlAttribute
    private String xumlType;


    private List<XumlAppliedStereotype> appliedStereotypes;

    @XmlAttribute
    private String description;

    /**
     * <p>Getter for the field <code>xumlType</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getXumlType() {
        return xumlType;
    }

    /**
     * <p>Setter for the field <code>xumlType</code>.</p>
     *
     * @param xumlType a {@link java.lang.String} object.
     */
    public void setXumlType(String xumlType) {
        this.xumlType = xumlType;
    }

    /**
     * <p>Getter for the field <code>appliedStereotypes</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<XumlAppliedStereotype> getAppliedStereotypes() {
        return appliedStereotypes;
    }

    /**
     * <p>Setter for the field <code>appliedStereotypes</code>.</p>
     *
     * @param appliedStereotypes a {@link java.util.List} object.
     */
    public void setAppliedStereotypes(List<XumlAppliedStereotype> appliedStereotypes) {
        this.appliedStereotypes = appliedStereotypes;
    }

    /**
     * <p>Getter for the field <code>description</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getDescription() {
        return description;
    }

    /**
     * <p>Setter for the field <code>description</code>.</p>
     *
     * @param description a {@link java.lang.String} object.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
