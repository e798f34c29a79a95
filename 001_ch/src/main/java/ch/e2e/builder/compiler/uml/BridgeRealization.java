/*
 * Models a UML realization that wraps a realizing classifier and forwards almost every query and
 * change to it: name, module, binding, visibility, children, icon, dependencies and keys. Only its
 * base class ("Realization") and its XMI output are its own. The XMI element points its supplier
 * at the parent element and its client and realizingClassifier at the wrapped classifier. Setters
 * such as setName, setModule and setBinding therefore change the shared classifier, not just this
 * wrapper.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.HashMap;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeRealization extends UmlElement {

  /**
   * The realizing element behind this wrapper; nearly all state is read from and written to it, so
   * it has to be non-null.
   */
  private UmlElement classifier;

  public BridgeRealization(UmlElement classifier, Helpers helpers) {
    super(helpers);
    this.classifier = classifier;
  }

  public UmlElement getClassifier() {
    return classifier;
  }

  public String getName() {
    return classifier.getName();
  }

  /**
   * Renames the wrapped classifier itself, so every other holder of that classifier sees the new
   * name.
   */
  public void setName(String name) {
    classifier.setName(name);
  }

  public boolean isNew() {
    return classifier.isNew();
  }

  public void createReference() throws Exception {
    getHelpers().getElementHelper().createRealizationReference(this);
  }

  public boolean isSelectable() {
    return classifier.isSelectable();
  }

  public boolean isEditable() {
    return classifier.isEditable();
  }

  public boolean isVisible() {
    return classifier.isVisible();
  }

  public boolean isComplete() {
    return classifier.isComplete();
  }

  public String toDisplayText() {
    return classifier.toDisplayText();
  }

  public Icon getIcon() {
    return classifier.getIcon();
  }

  protected String getXMIElementName() {
    return classifier.getXMIElementName();
  }

  /**
   * Fixed rather than delegated, so this wrapper reports itself as a realization while the XMI
   * element name and realization type still come from the classifier.
   */
  public String getBaseclass() {
    return "Realization";
  }

  protected String getRealizationType() {
    return classifier.getRealizationType();
  }

  public Module getModule() {
    return classifier.getModule();
  }

  public void setModule(Module module) {
    classifier.setModule(module);
  }

  public String getBinding() {
    return classifier.getBinding();
  }

  public void setBinding(String binding) {
    classifier.setBinding(binding);
  }

  /**
   * The xmi:type comes from the parent's realization type, and the supplier is the parent's XMI
   * id. The client and realizingClassifier both reference the same classifier id.
   */
  public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element realization = ownerDocument.createElement("realization");
    realization.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", getParent().getRealizationType());
    realization.setAttribute("visibility", "private");
    realization.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID());
    Element supplier = ownerDocument.createElement("supplier");
    supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", getParent().getXmiID());
    realization.appendChild(supplier);
    // When the parent's module passes checkModule, plain idrefs are written; otherwise both
    // references go through createModuleLink with kind "Class".
    if (checkModule(getParent().getModule())) {
      Element client = ownerDocument.createElement("client");
      client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", classifier.getXmiID());
      realization.appendChild(client);
      Element realizingClassifier = ownerDocument.createElement("realizingClassifier");
      realizingClassifier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", classifier.getXmiID());
      realization.appendChild(realizingClassifier);
    } else {
      // getModule() delegates, so the module passed here is the classifier's own module.
      Element client = createModuleLink("client", "Class", classifier.getXmiID(), getModule(), ownerDocument, xmiIDFactory);
      realization.appendChild(client);
      Element realizingClassifier = createModuleLink("realizingClassifier", "Class", classifier.getXmiID(), getModule(), ownerDocument, xmiIDFactory);
      realization.appendChild(realizingClassifier);
    }
    return realization;
  }

  /**
   * Whether a child is required is decided by the wrapped classifier's stereotype.
   */
  public boolean isChildRequired() {
    return super.isChildRequired(classifier.getStereotype());
  }

  public boolean isChildSelectionEnabled() {
    return classifier.isChildSelectionEnabled();
  }

  /**
   * The copy wraps the same classifier instance, so changes made through either wrapper reach
   * both.
   */
  public UmlElement createCopy() {
    return new BridgeRealization(classifier, getHelpers());
  }

  public boolean isLeaf() {
    return classifier.isLeaf();
  }

  public UmlElement getChild(int index) {
    return classifier.getChild(index);
  }

  public int getChildCount() {
    return classifier.getChildCount();
  }

  public int getIndexOfChild(Object child) {
    return classifier.getIndexOfChild(child);
  }

  public int getType() {
    return classifier.getType();
  }

  public void addDependency(BridgeDependency dependency) {
    classifier.addDependency(dependency);
  }

  public DependencyList getBridgeDependencies() {
    return classifier.getBridgeDependencies();
  }

  /**
   * Builds the classifier's reference with the same map and parent, then wraps it in a new
   * realization.
   */
  protected UmlElement createReferenceObject(HashMap<String, UmlElement> referenceObjects, UmlElement parent) {
    return new BridgeRealization(classifier.createReference(referenceObjects, parent), getHelpers());
  }

  protected String getIdKey() {
    return classifier.getIdKey();
  }

  protected String getOwningPackageKey(BridgePackage owningPackage) {
    return classifier.getOwningPackageKey(owningPackage);
  }
}
