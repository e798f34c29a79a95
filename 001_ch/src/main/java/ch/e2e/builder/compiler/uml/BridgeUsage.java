/*
 * Models a UML usage dependency from a client element to a supplier element with base class
 * "Usage". It registers itself as a reference and a used class only when both ends are classes,
 * and it adds client and supplier idrefs to the base XMI element.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeUsage extends UmlElement {

  private final UmlElement client;
  private final UmlElement supplier;

  public BridgeUsage(String name, UmlElement client, UmlElement supplier, Helpers helpers) {
    super(name, (Comment) null, helpers);
    this.supplier = supplier;
    this.client = client;
    setBaseclass("Usage");
  }

  public UmlElement getSupplier() {
    return supplier;
  }

  public UmlElement getClient() {
    return client;
  }

  /**
   * Does nothing unless both ends are classes; in that case the supplier is recorded on the client
   * as a used class under this usage's name.
   */
  public void createReference() throws Exception {
    if (client instanceof BridgeClass
            && supplier instanceof BridgeClass) {
      getHelpers().getElementHelper().createUsageReference(this);
      ((BridgeClass) client).addUsedClass(getName(), (BridgeClass) supplier);
    }
  }

  /**
   * The base element is built first, then the client and supplier references are appended in that
   * order.
   */
  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    Element clientElt = ownerDocument.createElement("client");
    clientElt.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", client.getXmiID());
    result.appendChild(clientElt);
    Element supplierElt =  ownerDocument.createElement("supplier");
    supplierElt.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", supplier.getXmiID());
    result.appendChild(supplierElt);
    return result;
  }
}
