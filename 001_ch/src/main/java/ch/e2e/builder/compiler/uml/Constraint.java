/*
 * Models a UML constraint that is written to XMI as an ownedRule element. setSpecification gives
 * the constraint one ConstraintSpecification child that holds body, type and language. toXMI
 * serializes through the superclass, then adds a constrainedElement reference to the target's XMI
 * id. It does this only when a target is set and checkModule accepts the target's module.
 * toChildXMI returns the same element as toXMI.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Constraint extends UmlElement {
	private UmlElement constrainedElement;

	public Constraint(Helpers helpers) {
		super(helpers);

	}

	@Override
	public String getBaseclass() {
		return "Constraint";
	}

	public void setSpecification(String body, String type, String language) {
		// All children are removed first, so a second call replaces the earlier specification
		// instead of adding another one beside it.
		removeAllChildren();
		ConstraintSpecification specification = new ConstraintSpecification(
				body, type, language, getHelpers());
		addChild(specification);
	}

	public void setConstrainedElement(UmlElement constrainedElement) {
		this.constrainedElement = constrainedElement;
	}

	@Override
	public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
		Element constraint = super.toXMI(ownerDocument, xmiIDFactory);
		if (constrainedElement != null) {
			if (checkModule(constrainedElement.getModule())) {
				// This local variable shadows the field, which is why the id is read through
				// this.constrainedElement.
				Element constrainedElement = ownerDocument
						.createElement("constrainedElement");
				constrainedElement.setAttributeNS(
						"http://schema.omg.org/spec/XMI/2.1", "xmi:idref",
						this.constrainedElement.getXmiID());
				constraint.appendChild(constrainedElement);
			}
		}
		return constraint;
	}

	@Override
	public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
		return toXMI(ownerDocument, xmiIDFactory);
	}

	@Override
	protected String getXMIElementName() {
		return "ownedRule";
	}

	@Override
	public String toString() {
		// With no constrained element set, the suffix is empty and the result is just
		// "Constraint->".
		return "Constraint->" + (constrainedElement == null ? ""
				: constrainedElement);
	}
}
