/*
 * Represents one enumeration literal, always created with an empty comment and written as an
 * ownedLiteral element.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeEnumerationLiteral extends UmlElement {

	public BridgeEnumerationLiteral(String name, Helpers helpers) {
		super(name, new Comment("", helpers), helpers);
	}

	@Override
	protected String getXMIElementName() {
		return "ownedLiteral";
	}

	@Override
	public String getBaseclass() {
		return "EnumerationLiteral";
	}

	@Override
	public Element toChildXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		// Child serialization reuses toXMI, so a literal produces the same element whether written
		// as a child or on its own.
		return toXMI(pDocument, xmlIDFactory);
	}
}
