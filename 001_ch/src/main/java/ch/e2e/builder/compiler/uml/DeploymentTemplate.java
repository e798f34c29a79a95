/*
 * Represents a deployment element that works as a template: it always carries an extra template
 * stereotype, ignores dependencies, and can be turned into concrete deployment elements.
 * toUmlElement builds a new element through createUmlElement, clones the properties of each
 * stereotype, recurses into template children with the new element as their parent, and links the
 * copy back to this template. toInheritedUmlElement does the same without copying properties, and
 * adds a generalization to the template instead. When the stereotype's default base class is
 * "Artifact", XMI output and child stereotype lookup take a separate path.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeploymentTemplate extends DeploymentElement implements Template {
    /**
     * Holds the stereotype given at construction; when it is non-null it overrides the superclass
     * value, so later setStereotype calls cannot replace it.
     */
    private BridgeStereotype stereotype;

    public DeploymentTemplate(final String name,
                final Comment description,
                final BridgeStereotype stereotype,
                final Helpers helpers) {
        super(name, description, stereotype, helpers);
        this.stereotype = stereotype;

        // Adds the template stereotype next to the given one; createUmlElement filters it out by
        // name so instances built from this template do not carry it.
        addStereotype(getTemplateStereotype());
    }

    protected BridgeStereotype getTemplateStereotype() {
        return getHelpers().getStereotypeFactory().getStereotype(
                    "E2EArtifactTemplate");
    }

    @Override
    public BridgeStereotype getStereotype() {
        // Falls back to the superclass value only when the constructor received null.
        return stereotype == null ? super.getStereotype() : stereotype;
    }

    @Override
    public void setStereotype(final BridgeStereotype stereotype) {
        // Once a constructor stereotype exists, the argument is discarded and the original is
        // applied again.
        super.setStereotype(this.stereotype == null ? stereotype : this.stereotype);
    }

    @Override
    public void addDependency(final BridgeDependency bridgeDependency) {
        // dependencies are ignored for templates
    }

    public boolean isDeploymentElementTemplate() {
        // Counts as an element template only when a classifier is attached.
        return getClassifier() != null;
    }

    @Override
    public Element toChildXMI(final Document ownerDocument,
                final XmiIDFactory xmiIDFactory) {
        Element childXMI;
        // Artifact templates are written as a nested artifact plus a dependency on the classifier
        // instead of the superclass form.
        if (getStereotype().getDefaultBaseclass().equals("Artifact")) {
            childXMI = createNestedArtifactChild(ownerDocument, xmiIDFactory);
            addClassifierDependency(ownerDocument, childXMI, xmiIDFactory);
        } else {
            childXMI = super.toChildXMI(ownerDocument, xmiIDFactory);
        }

        return childXMI;
    }

    @Override
    public BridgeStereotype getChildBridgeStereotype(final String stereotype) {
        BridgeStereotype result = null;

        if (getStereotype().getDefaultBaseclass().equals("Artifact")) {
            final ArrayList<BridgeStereotype> children = getStereotype()
                        .getCustomization().getChildren();
            final int length = children.size();

            // Stops at the first customization child whose deployment type name matches; the
            // result stays null if no child matches or the list is empty.
            for (int i = 0; (i < length) && (result == null); ++i) {
                final BridgeStereotype bridgeStereotype = children.get(i);

                if ((bridgeStereotype.getDeploymentType() != null)
                            && bridgeStereotype.getDeploymentType().getName()
                                        .equals(stereotype)) {
                    result = bridgeStereotype.getDeploymentType();
                }
            }
        } else {
            result = super.getChildBridgeStereotype(stereotype);
        }

        return result;
    }

    @Override
    public UmlElement toUmlElement() {
        return toUmlElement(null);
    }

    public UmlElement toUmlElement(final DeploymentElement parent) {
        final DeploymentElement result = createUmlElement(parent);

        result.setParent(parent);
        // Each stereotype's properties are cloned, so edits to the created element leave the
        // template's properties untouched.
        for (final BridgeStereotype stereotype : getStereotypes()) {
            result.setProperties(
                        (UmlProperties) getProperties(stereotype).clone(),
                        stereotype);
        }

        for (final UmlElement child : getChildren()) {
            if (child instanceof DeploymentTemplate) {
                // Passing the new element as parent lets nested component templates reuse the
                // classifier created for it in createUmlElement.
                result.addChild(((DeploymentTemplate) child)
                            .toUmlElement(result));
            } else {
                result.addChild(child.clone());
            }
        }

        result.setTemplate(this);

        return result;
    }

    public UmlElement toInheritedUmlElement() {
        final DeploymentElement result = createUmlElement(null);

        result.setParent(null);
        for (final UmlElement child : getChildren()) {
            if (child instanceof DeploymentTemplate) {
                result.addChild(((DeploymentTemplate) child)
                            .toInheritedUmlElement());
            } else {
                result.addChild(child.clone());
            }
        }

        result.setTemplate(this);
        // Unlike toUmlElement, copies no stereotype properties and instead records a
        // generalization between this template and the new element.
        result.addGeneral(new Generalization(this, result, getHelpers()));

        return result;
    }

    //
    //
    // private methods
    //
    //

    private DeploymentElement createUmlElement(final DeploymentElement parent) {
        DeploymentElement result;

        // Server instance stereotypes become node instances that keep the template's classifier
        // unchanged, and no stereotypes are copied onto them.
        if (getStereotype().getName().equals("E2EBridgeServerInstance")
                    || getStereotype().getName().equals("BackendServerInstance")
                    || getStereotype().getName().equals("E2EProxyServerInstance")) {
            result = new BridgeNodeInstance(getName(), getDescription(),
                        getClassifier(), getHelpers());
        } else {
            ClassifierElement classifier = null;

            if (getClassifier() instanceof ComponentTemplate) {
                // Reuses the parent classifier's child made from the same component template, so
                // nested instances share one classifier; only when none is found is the template
                // instantiated anew.
                if ((parent != null) && (parent.getClassifier() != null)) {
                    classifier = parent.getClassifier().findChildOfType(
                                (ComponentTemplate) getClassifier());
                }

                if (classifier == null) {
                    classifier = (ClassifierElement) ((ComponentTemplate) getClassifier())
                                .toUmlElement();
                }
            } else {
                classifier = getClassifier();
            }

            if (classifier == null) {
                // The description comes from the stereotype customization's default, not from this
                // template's own description.
                result = new DeploymentElement(getName(), new Comment(
                            getStereotype().getCustomization()
                                        .getElementDescription().getDefault(),
                            getHelpers()), getHelpers());
            } else {
                result = new DeploymentElement(getName(), new Comment(
                            getStereotype().getCustomization()
                                        .getElementDescription().getDefault(),
                            getHelpers()), classifier, getHelpers());
            }

            // Copies every stereotype except the template stereotype, compared by name.
            for (final BridgeStereotype stereotype : getStereotypes()) {
                if (!stereotype.getName().equals(
                                    getTemplateStereotype().getName())) {
                    result.addStereotype(stereotype);
                }
            }
        }

        return result;
    }
}
