package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

/**
 * The abstraction for all UML classifier.
 */
public class ClassifierElement extends UmlElement
{

	/**
	 * Creates a new classifier element.
	 * 
	 * @param name        the element's name.
	 * @param description the element's description.
	 * @param stereotype  the element's stereotype.
	 * @param helpers     the object factory helper.
	 */
	public ClassifierElement(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers)
	{
		super(name, description, stereotype, helpers);
	}

	/**
	 * Creates a new classifier element with a name
	 * and a stereotype, but with a default description.
	 * 
	 * @param name        the element's name.
	 * @param stereotype  the element's stereotype.
	 * @param helpers     the object factory helper.
	 */
	public ClassifierElement(String name, BridgeStereotype stereotype, Helpers helpers)
	{
		this(name, new Comment(stereotype.getCustomization()
				.getElementDescription().getDefault(), helpers), stereotype,
				helpers);
	}

	/**
	 * Creates a new classifier element with a default name and description.
	 * 
	 * @param stereotype  the element's stereotype.
	 * @param helpers     the object factory helper.
	 */
	public ClassifierElement(BridgeStereotype stereotype, Helpers helpers)
	{
		this(stereotype.getCustomization().getElementName().getDefault(),
				new Comment(stereotype.getCustomization()
						.getElementDescription().getDefault(), helpers),
				stereotype, helpers);
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#createReference()
	 */
	public void createReference() throws Exception
	{
		getHelpers().getElementHelper().createClassReference(this);
	}

	/**
	 * Gets the element's name.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#toDisplayText()
	 */
	public String toDisplayText()
	{
		return getName();
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getIcon()
	 */
	public Icon getIcon()
	{
		return (getStereotype() == null) ? null
				: getStereotype().getCustomization().getIcon();
	}

	/**
	 * Finds all children specified by the passed <code>childTypes</code>.
	 * 
	 * @param childTypes the list of child types.
	 * @return list with found child elements.
	 */
	public ArrayList<ClassifierElement> findChildrenOfTypes(
			ArrayList<BridgeStereotype> childTypes)
	{

		ArrayList<ClassifierElement> children = new ArrayList<ClassifierElement>();

		for (UmlElement child : getChildren())
		{

			if (childTypes.contains(child.getStereotype()))
			{

				Boolean useableProperty = (Boolean) child.getStereotype()
						.getCustomization().getProperty(
								"multipleInstancesAllowed");

				if (useableProperty != null && useableProperty)
				{
					children.add((ClassifierElement) child);
				}
			}
			else if (child instanceof ClassifierElement)
			{
				children.addAll(((ClassifierElement) child).findChildrenOfTypes(childTypes));
			}
		}

		return children;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#isRequired()
	 */
	public boolean isRequired()
	{
		return false;
	}

	/**
	 * Creates a organizer reference object for this class.
	 * 
	 * @param referenceObjects the map with all the reference objects.
	 * @param parent           the parent of the reference type.
	 * @return the created reference object.
	 */
	protected UmlElement createReferenceObject(
			HashMap<String, UmlElement> referenceObjects, UmlElement parent)
	{
		return new ClassifierElement(getName(), getDescription(), getStereotype(), getHelpers());
	}

	/**
	 * Finds a child of the passed <code>template</code>.
	 * 
	 * @param template the template.
	 * @return the found child or <code>null</code>.
	 */
	public ClassifierElement findChildOfType(ComponentTemplate template)
	{

		ClassifierElement result = null;

		int length = getAllChildren().size();

		for (int i = 0; i < length && result == null; i++)
		{

			UmlElement child = getAllChildren().get(i);

			if ((child instanceof ClassifierElement)
					&& (child.getTemplate() != null)
					&& (child.getTemplate().equals(template)))
			{
				result = (ClassifierElement) child;
			}
		}

		return result;
	}
}
