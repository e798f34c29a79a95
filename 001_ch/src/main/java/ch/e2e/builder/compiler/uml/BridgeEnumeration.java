/*
 * Models an enumeration as a class whose literal children are added by name and listed in its
 * signature.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.util.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BridgeEnumeration extends BridgeClass {

	public BridgeEnumeration(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);
	}

	public List<BridgeEnumerationLiteral> getLiterals() {
		int length = getChildCount();
		// The list is sized from the child count, and only BridgeEnumerationLiteral instances
		// among all children are collected, in iteration order.
		List<BridgeEnumerationLiteral> literals = length == 0 ? Collections
				.<BridgeEnumerationLiteral> emptyList()
				: new ArrayList<BridgeEnumerationLiteral>(length);
		for (UmlElement child : getAllChildren())
			if (child instanceof BridgeEnumerationLiteral)
				literals.add((BridgeEnumerationLiteral) child);
		return literals;
	}

	public void addLiteral(String literal) {
		addChild(new BridgeEnumerationLiteral(literal, getHelpers()));
	}

	@Override
	public String getSignature() {
		// If the literals join to "RED, GREEN", the parent signature gets " [RED, GREEN]"
		// appended; when the joined text is empty the parent signature is returned unchanged.
		String values = StringTools.join(getLiterals(), ", ");
		return super.getSignature()
				+ (values.isEmpty() ? "" : " [" + values + "]");
	}

	@Override
	public String getBaseclass() {
		return "Enumeration";
	}
}
