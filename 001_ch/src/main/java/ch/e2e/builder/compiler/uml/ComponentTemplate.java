/*
 * Turns a template classifier into a new UML element tree. The constructor adds the stereotype
 * that the helpers' stereotype factory returns for "E2EComponentTemplate". toUmlElement builds a
 * new element whose kind depends on the stereotype's default base class, then copies the parent
 * and a clone of the properties. It walks the children and rebuilds nested templates, whether
 * direct or reached through a realization, copies other realizations, and adds any other child as
 * the same object. The result keeps a link back to this template.
 */
package ch.e2e.builder.compiler.uml;

public class ComponentTemplate extends ClassifierElement implements Template {

	public ComponentTemplate(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);
		addStereotype(getTemplateStereotype());
	}

	protected BridgeStereotype getTemplateStereotype() {
		return getHelpers().getStereotypeFactory().getStereotype(
				"E2EComponentTemplate");
	}

	@Override
	public UmlElement toUmlElement() {
		UmlElement result = createUmlElement();
		result.setParent(getParent());
		// The properties are cloned rather than shared with the template.
		result.setProperties((UmlProperties) getProperties().clone());
		for (UmlElement child : getChildren()) {
			// Nested templates are expanded recursively, so a template inside a template yields a
			// full new subtree instead of a shared one.
			if (child instanceof ComponentTemplate) {
				result.addChild(((ComponentTemplate) child).toUmlElement());
			} else if (child instanceof BridgeRealization
					&& ((BridgeRealization) child).getClassifier() instanceof ComponentTemplate) {
				result.addChild(((ComponentTemplate) ((BridgeRealization) child)
						.getClassifier()).toUmlElement());
			} else if (child instanceof BridgeRealization) {
				result.addChild(child.createCopy());
			} else {
				// Other children are added as the same objects, so the template and the generated
				// element share them.
				result.addChild(child);
			}
		}
		result.setTemplate(this);
		return result;
	}

	private UmlElement createUmlElement() {
		UmlElement result;
		// A "Component" base class gives a BridgeComponent, and any other base class gives a plain
		// ClassifierElement. Both get a new Comment built from the default text of the stereotype
		// customization's element description, not from this template's own description.
		if (getStereotype().getDefaultBaseclass().equals("Component")) {
			result = new BridgeComponent(getName(), new Comment(getStereotype()
					.getCustomization().getElementDescription().getDefault(),
					getHelpers()), getStereotype(), getHelpers());
		} else {
			result = new ClassifierElement(getName(), new Comment(
					getStereotype().getCustomization().getElementDescription()
							.getDefault(), getHelpers()), getStereotype(),
					getHelpers());
		}
		return result;
	}

}
