/*
 * Models a UML component that builds its own XMI element and delegates reference creation to the
 * shared element helper obtained from Helpers.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeComponent extends ClassifierElement {

	public BridgeComponent(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);
	}

	public BridgeComponent(String name, BridgeStereotype stereotype,
			Helpers helpers) {
		super(name, stereotype, helpers);
	}

	public BridgeComponent(BridgeStereotype stereotype, Helpers helpers) {
		super(stereotype, helpers);
	}

	@Override
	public void createReference() throws Exception{
		getHelpers().getElementHelper().createComponentReference(this);
	}
	
	@Override
	public Element toChildXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		Element element;
		// Without an owning package the component is written as a nested classifier with public
		// visibility, its name, its XMI id, an optional description and each child's own child
		// XMI, in that order; with a package the parent class's serialization is used.
		if (getOwningPackage() == null) {
			element = pDocument.createElement("nestedClassifier");
			element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:type", "uml:" + getBaseclass());
			element.setAttribute("visibility", "public");
			element.setAttribute("name", getName());

			element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:id", getXmiID());
			if (getDescription() != null)
				element.appendChild(getDescription().toXMI(pDocument,
						xmlIDFactory));

			for (UmlElement umlElement : getChildren()) {
				element.appendChild(umlElement.toChildXMI(pDocument,
						xmlIDFactory));
			}
		} else {
			element = super.toChildXMI(pDocument, xmlIDFactory);
		}
		return element;
	}

	@Override
	public UmlElement createReferenceObject(
			HashMap<String, UmlElement> referenceObjects, UmlElement parent) {
		// Copies only the name, description, stereotype and helpers; the referenceObjects map and
		// the parent are ignored and children are not copied.
		return new BridgeComponent(getName(), getDescription(), getStereotype(),
				getHelpers());
	}

	@Override
	protected String getRealizationType() {
		// Realizations of this classifier are emitted with the component-specific realization type
		// rather than the parent's.
		return "uml:ComponentRealization";
	}
}
