/*
 * DeploymentElement models a deployment artifact that is bound to a classifier and can hold a tree
 * of further deployment elements. The classifier-based constructors take the name and description
 * from the classifier stereotype's deployment type, or from the stereotype itself when there is
 * none. The search, completeness and supplier queries walk the children recursively and cast each
 * one to DeploymentElement. XMI export appends a manifestation that links this artifact to its
 * classifier. A single UndefinedArtifact is created lazily and shared through a static field.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;
import ch.e2e.util.StringTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeploymentElement extends UmlElement {
    /**
     * Shared by every caller of getUndefinedArtifact; it is built with the Helpers of the first
     * call, and later Helpers are ignored.
     */
    private static UndefinedArtifact undefinedArtifact;

    /**
     * Set only by the classifier-based constructors, setClassifier and createReferenceObject, so
     * it stays null for elements built from a stereotype or a name alone.
     */
    private ClassifierElement classifier;
    private String manifestationID;
    /**
     * Starts false in every constructor; isSelectable can still return true through the
     * stereotype's child types.
     */
    private boolean selectable;

    /**
     * When true, setName also renames the classifier, so the classifier must be set before this is
     * enabled.
     */
    private boolean bindClassifierName = false;

    public DeploymentElement(final ClassifierElement classifier,
                final Helpers helpers) {
        // The name template comes from the deployment type's customization if the classifier's
        // stereotype has one, otherwise from the stereotype's own customization; its "classifier
        // name" property is then replaced with the classifier's name.
        this(StringTools.replaceProperty(classifier.getStereotype()
                        .getDeploymentType() == null ? classifier.getStereotype()
                        .getCustomization().getElementName().getDefault() : classifier
                        .getStereotype().getDeploymentType().getCustomization()
                        .getElementName().getDefault(), "classifier name", classifier
                        .getName()), classifier, helpers);
    }

    public DeploymentElement(final String name,
                final ClassifierElement classifier,
                final Helpers helpers) {
        // The default description follows the same rule: deployment type customization if present,
        // else the stereotype's customization.
        this(name, new Comment(classifier.getStereotype().getDeploymentType() == null ? classifier
                .getStereotype().getCustomization().getElementDescription()
                .getDefault() : classifier.getStereotype().getDeploymentType()
                .getCustomization().getElementDescription().getDefault(), helpers),
                classifier, helpers);
    }

    public DeploymentElement(final String name,
                final Comment description,
                final ClassifierElement classifier,
                final Helpers helpers) {
        // The deployment type may be null here, in which case the element is created without a
        // stereotype.
        this(name, description, classifier.getStereotype().getDeploymentType(),
                helpers);
        // Assigned after the chained call because that constructor chain has no classifier
        // parameter.
        this.classifier = classifier;
        // Each stereotype of the classifier that has a deployment type contributes that type
        // through addStereotype.
        for (final BridgeStereotype stereotype : classifier.getStereotypes()) {
            if (stereotype.getDeploymentType() != null) {
                addStereotype(stereotype.getDeploymentType());
            }
        }
    }

    public DeploymentElement(final String name,
                final Comment description,
                final BridgeStereotype stereotype,
                final Helpers helpers) {
        super(name, description, stereotype, helpers);
        selectable = false;
    }

    public DeploymentElement(final BridgeStereotype stereotype,
                final Helpers helpers) {
        super(stereotype, helpers);
    }

    public DeploymentElement(final String name,
                final Comment description,
                final Helpers helpers) {
        this(name, description, (BridgeStereotype) null, helpers);
    }

    @Override
    public void setName(final String name) {
        if (bindClassifierName) {
            // The classifier is renamed before this element so both change together;
            // findClassifierName maps an "Artifact" name to a "Component" one.
            classifier.setName(findClassifierName(name));
        }

        super.setName(name);
    }

    /**
     * Depth-first search in child order: each child is matched on its classifier before its own
     * subtree is searched, and the first hit is returned. This element is not checked itself, and
     * the result is null when nothing matches.
     */
    public DeploymentElement findDeploymentElement(final UmlElement classifier) {
        DeploymentElement result = null;

        final List<UmlElement> children = getChildren();

        for (final UmlElement element : children) {
            // Stops at the first match, so later siblings are not visited.
            if (result != null) {
                break;
            }

            final DeploymentElement child = (DeploymentElement) element;

            if (child.getClassifier().equals(classifier)) {
                result = child;
            } else {
                result = child.findDeploymentElement(classifier);
            }
        }

        return result;
    }

    @Override
    public void createReference() throws Exception {
        getHelpers().getElementHelper().createArtifactReference(this);
    }

    public void setBindClassifierName(final boolean bindClassifierName) {
        this.bindClassifierName = bindClassifierName;
    }

    @Override
    public void removeChild(final UmlElement child) {
        super.removeChild(child);

        // Only deployment children are detached from the listener and reported with a
        // ChildRemovedEvent; other children are removed silently.
        if (child instanceof DeploymentElement) {
            child.setChildListener(null);
            if (getChildListener() != null) {
                getChildListener().childRemoved(
                        new ChildRemovedEvent(this, (DeploymentElement) child,
                                this));
            }
        }
    }

    public ClassifierElement getClassifier() {
        return classifier;
    }

    public void setClassifier(final ClassifierElement classifier) {
        this.classifier = classifier;
    }

    @Override
    public boolean isComplete() {
        boolean complete = false;

        try {
            // If "childRequired" is false, the element is complete at once. If the property is
            // missing, unboxing the null Boolean throws NullPointerException. A missing stereotype
            // throws the same way, and both cases are logged and counted as incomplete.
            complete = !(Boolean) (getStereotype()
                        .getCustomization()
                        .getProperty("childRequired"));

            if (!complete) {
                final List<UmlElement> children = getChildren();
                final int length = children.size();
                // When children are required, an empty list means incomplete. Otherwise every
                // child must be complete, and the loop stops at the first incomplete one.
                complete = length > 0;

                for (int i = 0; (i < length) && complete; ++i) {
                    complete = children.get(i).isComplete();
                }
            }
        } catch (final NullPointerException e) {
            Logging.logger.severe("Property childRequired is not defined for "
                    + (getStereotype() == null ? getName() : getStereotype().getName()));
            complete = false;
        }

        return complete;
    }

    @Override
    public boolean isSelectable() {
        // True if explicitly set, or if the stereotype's customization defines child types and
        // child selection is enabled.
        return selectable
                    || ((getStereotype().getCustomization().getChildren().size() > 0) && isChildSelectionEnabled());
    }

    public void setSelectable(final boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Returns the supplier definitions of the first required dependency not yet present here. If
     * there is none locally, it returns the first non-empty result from the children, searched
     * depth-first. A dependency with no supplier definitions leaves the list empty, so the search
     * goes on.
     */
    public ArrayList<DependencySupplierDefinition> findRequiredSupplierTypes() {
        ArrayList<DependencySupplierDefinition> result = new ArrayList<DependencySupplierDefinition>();

        for (final BridgeStereotype dependency : getStereotype()
                    .getCustomization().getRequiredBridgeDependencies()) {
            if (result.size() != 0) {
                break;
            }

            if (!containsDependency(dependency)) {
                result.addAll(((DependencyCustomization) dependency
                                    .getCustomization()).getSupplierDefinitions());
            }
        }

        for (final UmlElement element : getChildren()) {
            if (result.size() != 0) {
                break;
            }

            final DeploymentElement child = (DeploymentElement) element;

            // The child's list replaces the empty result; an empty list from that child lets the
            // loop try the next sibling.
            result = child.findRequiredSupplierTypes();
        }

        return result;
    }

    /**
     * Same search as findRequiredSupplierTypes, but returns the first supplier node type of the
     * first unmet dependency that declares one, or null.
     */
    public BridgeStereotype findRequiredNodeType() {
        BridgeStereotype result = null;

        for (final BridgeStereotype dependency : getStereotype()
                    .getCustomization().getRequiredBridgeDependencies()) {
            if (result != null) {
                break;
            }

            if (!containsDependency(dependency)) {
                final ArrayList<BridgeStereotype> nodeTypes = ((DependencyCustomization) dependency
                            .getCustomization()).getSupplierNodeTypes();

                if (nodeTypes.size() > 0) {
                    result = nodeTypes.get(0);
                }
            }
        }

        for (final UmlElement element : getChildren()) {
            if (result != null) {
                break;
            }

            final DeploymentElement child = (DeploymentElement) element;

            result = child.findRequiredNodeType();
        }

        return result;
    }

    @Override
    public BridgeStereotype getChildBridgeStereotype(final String stereotype) {
        // Looks among the child stereotypes of this element's customization for a deployment type
        // whose name equals the argument; returns null without a stereotype or a match.
        BridgeStereotype result = null;

        if (getStereotype() != null) {
            final ArrayList<BridgeStereotype> children = getStereotype()
                        .getCustomization().getChildren();
            final int length = children.size();

            for (int i = 0; (i < length) && (result == null); ++i) {
                final BridgeStereotype bridgeStereotype = children.get(i);

                if ((bridgeStereotype.getDeploymentType() != null)
                            && bridgeStereotype.getDeploymentType().getName()
                                        .equals(stereotype)) {
                    result = bridgeStereotype.getDeploymentType();
                }
            }
        }

        return result;
    }

    @Override
    public boolean containsChildOfType(final ClassifierElement classifierElement) {
        boolean result = false;

        // Checks direct children only, comparing their classifiers; grandchildren are not
        // searched.
        for (int i = 0, length = getChildren().size(); (i < length)
                    && !result; ++i) {
            final DeploymentElement deploymentElement = (DeploymentElement) getChildren()
                        .get(i);

            result = deploymentElement.getClassifier().equals(classifierElement);
        }

        return result;
    }

    @Override
    public boolean containsChildOfType(final BridgeStereotype stereotype) {
        boolean result = false;

        // Checks direct children only, comparing their stereotypes.
        for (int i = 0, length = getChildren().size(); (i < length)
                    && !result; ++i) {
            result = getChildren().get(i).getStereotype().equals(stereotype);
        }

        return result;
    }

    public String getManifestationID() {
        // A null or empty ID is replaced by "manifestation_" plus the XMI ID, e.g.
        // "manifestation_A12" for ID "A12". The value is then cached and does not follow later
        // changes to the XMI ID.
        if ((manifestationID == null) || (manifestationID.length() == 0)) {
            manifestationID = "manifestation_" + getXmiID();
        }
        return manifestationID;
    }

    public void setManifestationID(final String manifestationID) {
        this.manifestationID = manifestationID;
    }

    @Override
    public Element toXMI(final Document ownerDocument,
                final XmiIDFactory xmiIDFactory) {
        // The superclass builds the element, then the manifestation is appended to it.
        final Element result = super.toXMI(ownerDocument, xmiIDFactory);

        addClassifierDependency(ownerDocument, result, xmiIDFactory);

        return result;
    }

    @Override
    public Element toChildXMI(final Document ownerDocument,
                final XmiIDFactory xmiIDFactory) {
        // As a child, the artifact is exported as a nested artifact, and the manifestation goes
        // into that element.
        final Element nestedArtifact = createNestedArtifactChild(ownerDocument,
                    xmiIDFactory);

        addClassifierDependency(ownerDocument, nestedArtifact, xmiIDFactory);

        return nestedArtifact;
    }

    /**
     * Walks the whole subtree. Each element whose stereotype matches a supplier definition is
     * wrapped once as a DependencySupplier, and addedSuppliers keeps it from being added again for
     * another definition or another call. The matching element's own subtree is searched after it.
     */
    public void findExistingSuppliers(final ArrayList<DependencySupplierDefinition> dependencySuppliers,
                final ArrayList<DependencySupplier> suppliers,
                final ArrayList<UmlElement> addedSuppliers) {
        for (final UmlElement element : getChildren()) {
            for (final DependencySupplierDefinition definition : dependencySuppliers) {
                if (definition.getSupplier().equals(element.getStereotype())
                            && !addedSuppliers.contains(element)) {
                    suppliers.add(new DependencySupplier(
                                (DeploymentElement) element));
                    addedSuppliers.add(element);
                }
            }

            ((DeploymentElement) element).findExistingSuppliers(
                        dependencySuppliers, suppliers, addedSuppliers);
        }
    }

    @Override
    public boolean multipleInstancesAllowed() {
        return false;
    }

    @Override
    public UmlElement createCopy() {
        final UmlElement result = super.createCopy();
        // The copy's classifier is passed on so the copy's XMI IDs and children can be checked
        // against it.
        checkXmiIdAndChildrenOfCopy(((DeploymentElement) result).getClassifier());

        return result;
    }

    @Override
    protected UmlElement createReferenceObject(final HashMap<String, UmlElement> referenceObjects,
                final UmlElement parent) {
        DeploymentElement result;

        // Without a classifier, the reference is a plain element with the same name, description
        // and stereotype. Otherwise a classifier reference is created first, under the parent's
        // classifier when the parent is a deployment element, and then wrapped.
        if (classifier == null) {
            result = new DeploymentElement(getName(), getDescription(),
                        getStereotype(), getHelpers());
        } else {
            final ClassifierElement classifier = (ClassifierElement) this.classifier
                        .createReference(referenceObjects,
                                    parent instanceof DeploymentElement ? ((DeploymentElement) parent)
                                                .getClassifier()
                                                : parent);
            result = new DeploymentElement(getName(), getDescription(),
                        classifier, getHelpers());
        }

        return result;
    }

    @Override
    protected void informChildListener(final UmlElement child) {
        // Only deployment children notify the listener and trigger a recursive dependency check.
        if (child instanceof DeploymentElement) {
            super.informChildListener(child);
            checkDependencies();
        }
    }

    protected void addClassifierDependency(final Document ownerDocument,
                final Element xmiElement,
                final XmiIDFactory xmiIDFactory) {
        // Elements without a classifier produce no manifestation.
        if (getClassifier() != null) {
            final Element manifestation = ownerDocument
                        .createElement("manifestation");

            manifestation.setAttribute("visibility", "public");
            manifestation.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
                        "xmi:id", getManifestationID());
            manifestation.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
                        "xmi:type", "uml:Manifestation");
            // When checkModule accepts the classifier's module, utilizedElement and supplier point
            // straight at the classifier's XMI ID. Otherwise both are written as module link
            // elements built by createModuleLink.
            if (checkModule(getClassifier().getModule())) {
                manifestation.setAttribute("utilizedElement",
                            getClassifier().getXmiID());

                final Element supplier = ownerDocument.createElement("supplier");
                supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
                            "xmi:idref", getClassifier().getXmiID());
                manifestation.appendChild(supplier);
            } else {
                final Element utilizedElement = createModuleLink(classifier,
                            "utilizedElement", ownerDocument, xmiIDFactory);

                manifestation.appendChild(utilizedElement);

                final Element supplier = createModuleLink(getClassifier(),
                            "supplier", ownerDocument, xmiIDFactory);

                manifestation.appendChild(supplier);
            }

            // The client is always this artifact, referenced by its own XMI ID.
            final Element client = ownerDocument.createElement("client");
            client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref",
                        getXmiID());
            manifestation.appendChild(client);

            xmiElement.appendChild(manifestation);
        }
    }

    protected List<UmlElement> findAllChildren() {
        return getChildren();
    }

    /*
     * (non-Javadoc)
     * @see
     * ch.e2e.builder.compiler.uml.UmlElement#isChildRequired(ch.e2e.builder.
     * compiler.uml.BridgeStereotype)
     */
    @Override
    protected boolean isChildRequired(final BridgeStereotype stereotype) {
        // A missing "childRequired" property counts as not required.
        final Boolean childRequired = (Boolean) stereotype.getCustomization()
                    .getProperty("childRequired");
        return childRequired == null ? false : childRequired;
    }

    //
    //
    // private methods
    //
    //

    private void checkDependencies() {
        for (final UmlElement umlElement : getChildren()) {
            final DeploymentElement child = (DeploymentElement) umlElement;

            child.checkDependencies();
        }
    }

    private String findClassifierName(final String name) {
        String result;
        // Only the first "Artifact" is replaced; 8 is its length, e.g. "OrderArtifactX" becomes
        // "OrderComponentX", and a name without it is kept as is.
        final int index = name.indexOf("Artifact");

        if (index == -1) {
            result = name;
        } else {
            result = name.substring(0, index) + "Component"
                        + name.substring(index + 8);
        }

        return result;
    }

    //
    //
    // static methods
    //
    //

    /**
     * Liefert UndefinedArtifact.
     *
     * @param helpers
     *            {@link Helpers}
     * @return {@link UndefinedArtifact}
     */
    public static UndefinedArtifact getUndefinedArtifact(final Helpers helpers) {
        // Lazily creates the single shared instance on the first call.
        if (undefinedArtifact == null) {
            undefinedArtifact = new UndefinedArtifact(helpers);
        }
        return undefinedArtifact;
    }

    //
    //
    // inner classes
    //
    //

    public static class UndefinedArtifact extends DeploymentElement implements NullValue {
        private UndefinedArtifact(final Helpers helpers) {
            // Fixed placeholder name, empty description and no stereotype or classifier.
            super("<UNDEFINED>", new Comment("", helpers), helpers);
        }

        @Override
        public String getXmiID() {
            // Fixed ID returned regardless of any ID factory, so every reference to the undefined
            // artifact resolves to the same value.
            return "---$<UNDEFINED>$---";
        }
    }
}
