/*
 * Holds a constraint specification's body, type and language and writes them as an XMI
 * specification element. toXMI puts body and language as plain attributes on the element that the
 * superclass produces.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConstraintSpecification extends UmlElement {
	private String type;
	private String body;
	private String language;

	public ConstraintSpecification(String body, String type, String language,
			Helpers helpers) {
		super(helpers);
		this.body = body;
		this.type = type;
		this.language = language;
	}

	@Override
	public String getBaseclass() {
		// The type given to the constructor is used directly as the base class.
		return type;
	}

	@Override
	public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
		Element specification = super.toXMI(ownerDocument, xmiIDFactory);
		specification.setAttribute("body", body);
		specification.setAttribute("language", language);
		return specification;
	}

	@Override
	public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
		return toXMI(ownerDocument, xmiIDFactory);
	}

	@Override
	protected String getXMIElementName() {
		return "specification";
	}
}
