/*
 * Models a UML generalization from a specific element to its general type, and forwards attribute,
 * operation, element, id-key, name and string lookups to that general type. Its XMI output starts
 * from the base serialization, drops visibility, and then links to the general type, either by XMI
 * id or through a module link.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Generalization extends UmlElement {
	private UmlElement type;
	private UmlElement specific;

	/**
	 * The type argument is the general element that most methods delegate to; specific is only
	 * stored and returned by getSpecific.
	 */
	public Generalization(UmlElement type, UmlElement specific, Helpers helpers) {
		super(helpers);
		this.type = type;
		this.specific = specific;
	}
	
	public UmlElement getTypeClass() {
		return this.type;
	}
	
	public UmlElement getSpecific() {
		return this.specific;
	}

	@Override
	public Map<String, BridgeAttribute> setupAttributesWithDerived() {
		return this.type.setupAttributesWithDerived();
	}
	
	@Override
	public Map<String, BridgeOperation> setupOperationsWithDerived() {
		return this.type.setupOperationsWithDerived();
	}

	@Override
	public List<TypedElement> getElements() {
		return this.type.getElements();
	}

	@Override
	public String getBaseclass() {
		return "Generalization";
	}

	@Override
	protected String getXMIElementName() {
		return "generalization";
	}

	@Override
	protected String getIdKey() {
		return this.type.getIdKey();
	}

	@Override
	public String toString() {
		return this.type.toString();
	}

	@Override
	public String getQualifiedName() {
		return this.type.getQualifiedName();
	}

	@Override
	public void createReference() throws Exception {
		getHelpers().getElementHelper().createGeneralizationReference(this);
	}

	public Element toXMI(UmlElement client, Document ownerDocument, XmiIDFactory xmiIDFactory) {
		Element generalization = toXMI(ownerDocument, xmiIDFactory);
		// Any visibility attribute written by the base serialization is removed from the
		// generalization.
		generalization.removeAttribute("visibility");
		// A general type in the client's own module is referenced by its XMI id as an attribute;
		// otherwise a nested general link element is appended.
		if(this.type.checkModule(client.getModule()))
			generalization.setAttribute("general", this.type.getXmiID());
		else {
			Element general = createModuleLink(this.type, "general", ownerDocument, xmiIDFactory);
				generalization.appendChild(general);
		}

		return generalization;
	}
}
