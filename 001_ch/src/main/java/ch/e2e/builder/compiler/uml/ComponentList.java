package ch.e2e.builder.compiler.uml;

import ch.e2e.resource.ImageLoader;

import javax.swing.Icon;

/**
 * A list of UML components.
 */
public class ComponentList extends ClassifierElement
{

	private static final int TYPE_OFFSET = 100000;

	/**
	 * The tree type of configuration lists.
	 */
	public static final int CONFIGURATIONS = 0 + TYPE_OFFSET;

	/**
	 * The tree type of backend service lists.
	 */
	public static final int BACKEND_SERVICES = 1 + TYPE_OFFSET;

	/**
	 * The tree type of proxy service lists.
	 */
	public static final int PROXY_SERVICES = 2 + TYPE_OFFSET;

	private boolean selectable = false;
	private String name;
	private int treeType;

	/**
	 * Creates a new component list.
	 * 
	 * @param stereotype the component stereotype.
	 * @param name       the component name.
	 * @param treeType   the component list type {@link #CONFIGURATIONS},
	 *                   {@link #BACKEND_SERVICES} or {@link #PROXY_SERVICES}.
	 * @param parent     the parent element.
	 * @param helpers    the object factory helper.
	 */
	public ComponentList(BridgeStereotype stereotype, String name, int treeType,
			UmlElement parent, Helpers helpers)
	{
		super(stereotype, helpers);
		setParent(parent);
		this.treeType = treeType;
		this.name = name;
	}

	/**
	 * Gets The component list type {@link #CONFIGURATIONS},
	 * {@link #BACKEND_SERVICES} or {@link #PROXY_SERVICES}.
	 * 
	 * @see ch.e2e.swing.TreeObject#getType()
	 */
	public int getType()
	{
		return treeType;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		boolean result = false;

		if (o instanceof ComponentList)
		{
			result = equals((ComponentList) o);
		}

		return result;
	}

	/**
	 * Gets the component list name.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets <code>icon</code> depending on the list type.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getIcon()
	 */
	public Icon getIcon()
	{
		Icon result = null;

		switch (treeType)
		{
		case CONFIGURATIONS:
			result = ImageLoader.loadIcon("ch/e2e/builder/compiler/images/ui.deployment.icon.gif",true);
			break;

		case BACKEND_SERVICES:
			result = ImageLoader.loadIcon("ch/e2e/builder/compiler/images/component.diagram.backendservices.icon.gif",true);
			break;

		case PROXY_SERVICES:
			result = ImageLoader.loadIcon("ch/e2e/builder/compiler/images/component.diagram.proxyservices.icon.gif",true);
			break;
		}

		return result;
	}

	/**
	 * Gets <code>false</code>.
	 * 
	 * @see ch.e2e.swing.TreeObject#isEditable()
	 */
	public boolean isEditable()
	{
		return false;
	}

	/**
	 * Gets <code>selectable</code>.
	 * 
	 * @see ch.e2e.swing.TreeObject#isSelectable()
	 */
	public boolean isSelectable()
	{
		return selectable;
	}

	/**
	 * Sets whether this list can be selected.
	 * 
	 * @param selectable <code>true</code> if the list can be selected.
	 */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/**
	 * Gets <code>true</code> if <code>this</code> is a configuration list.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#isChildRequired()
	 */
	public boolean isChildRequired()
	{
		return treeType == CONFIGURATIONS && super.isChildRequired();
	}

	/**
	 * Checks whether the types and names of both lists are the same.
	 * 
	 * @param o the list to compare.
	 * @return the result of the comparison.
	 */
	private boolean equals(ComponentList o)
	{
		return o.treeType == treeType && o.name.equals(name);
	}
}
