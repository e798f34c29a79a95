/*
 * A classifier shown in a list by its name and by the icon that comes from its stereotype's
 * customization.
 */
package ch.e2e.builder.compiler.uml;

import javax.swing.Icon;

public class BridgeNode extends ClassifierElement implements Comparable,
		 LeftListElement {

	public BridgeNode(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);
	}

	@Override
	public boolean multipleInstancesAllowed() {
		return true;
	}

	@Override
	public String toDisplayText() {
		return getName();
	}

	@Override
	public Icon getIcon() {
		// Needs a non-null stereotype, since the icon is read through it.
		return getStereotype().getCustomization().getIcon();
	}
}
