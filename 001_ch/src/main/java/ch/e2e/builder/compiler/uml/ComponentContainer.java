package ch.e2e.builder.compiler.uml;

import ch.e2e.resource.ImageLoader;
import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * The container of the component lists of a component diagram.
 */
public class ComponentContainer extends UmlElement implements TreeObject
{

	/**
	 * The tree type
	 */
	public static final int COMPONENTS = 200001;

	private ComponentList deployables;
	private ComponentList backendServices;
	private ComponentList proxyServices;
	private String name;
	private boolean selectable;

	/**
	 * Creates a new component container.
	 * 
	 * @param parent            the parent element of this container.
	 * @param deployableStereotype the stereotype of the deployables to add to the
	 *                             containers list.
	 * @param name              the name of this container.
	 * @param listNames         the names of the lists contained in this container.
	 * @param helpers           the object factory helper.
	 */
	public ComponentContainer(ComponentDiagram parent,
			BridgeStereotype deployableStereotype, String name, String[] listNames,
			Helpers helpers)
	{
		super(helpers);
		setParent(parent);
		this.name = name;

		deployables = new ComponentList(deployableStereotype,
				listNames[0],
				ComponentList.CONFIGURATIONS, this, helpers);
		backendServices = new ComponentList(getHelpers().getStereotypeFactory()
				.getStereotype("BackendServer"),
				listNames[1], ComponentList.BACKEND_SERVICES, this, helpers);

		if (listNames.length == 3)
		{
			proxyServices = new ComponentList(getHelpers()
					.getStereotypeFactory().getStereotype(
							"E2EProxyServer"),
					listNames[2],
					ComponentList.PROXY_SERVICES, this, helpers);
			selectable = false;
		}
		else
		{
			selectable = false;
		}

		checkSelectable();
	}

	/**
	 * Gets the list of configurations
	 * 
	 * @return the configurations
	 */
	public ClassifierElement getDeployables()
	{
		return deployables;
	}

	/**
	 * Gets the list of backendServices
	 * 
	 * @return the backendServices
	 */
	public ClassifierElement getBackendServices()
	{
		return backendServices;
	}

	/**
	 * Gets the list of proxyServices
	 * 
	 * @return the proxyServices
	 */
	public ClassifierElement getProxyServices()
	{
		return proxyServices;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getType()
	 */
	public int getType()
	{
		return COMPONENTS;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getIndexOfChild(java.lang.Object)
	 */
	public int getIndexOfChild(Object child)
	{
		int result = 0;

		if (child.equals(deployables))
		{
			result = 0;
		}
		else if (child.equals(backendServices))
		{
			result = 1;
		}
		else if (child.equals(proxyServices))
		{
			result = 2;
		}

		return result;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getChild(int)
	 */
	public UmlElement getChild(int index)
	{
		UmlElement result = null;

		switch (index)
		{
		case 0:
			result = deployables;
			break;
		case 1:
			result = backendServices;
			break;
		case 2:
			result = proxyServices;
			break;
		}

		return result;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getChildCount()
	 */
	public int getChildCount()
	{
		return (proxyServices == null) ? 2 : 3;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#isLeaf()
	 */
	public boolean isLeaf()
	{
		return false;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getIcon()
	 */
	public Icon getIcon()
	{
		return ImageLoader.loadIcon("ch/e2e/builder/compiler/images/component.diagram.components.icon.gif", true);
	}

	/**
	 * @see ch.e2e.swing.TreeObject#isEditable()
	 */
	public boolean isEditable()
	{
		return false;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#hasChildren()
	 */
	public boolean hasChildren()
	{
		return true;
	}

	/**
	 * Gets <code>Collections.EMPTY_LIST</code>.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getChildren()
	 */
	public List<UmlElement> getChildren()
	{
		return Collections.EMPTY_LIST;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getStereotype()
	 */
	public BridgeStereotype getStereotype()
	{
		return null;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#isSelectable()
	 */
	public boolean isSelectable()
	{
		return false;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#setChildListener(ch.e2e.builder.compiler.uml.ChildListener)
	 */
	public void setChildListener(ChildListener childListener)
	{

		if (proxyServices == null)
		{
			deployables.setChildListener(childListener);
			backendServices.setChildListener(childListener);
		}
	}

	/**
	 * Checks if this lists are selectable.
	 */
	public void checkSelectable()
	{

		deployables.setSelectable((proxyServices == null
				&& deployables.getChildCount() > 0) || selectable);
		backendServices.setSelectable((proxyServices == null
				&& deployables.getChildCount() > 0) || selectable);

		if (proxyServices != null)
		{
			proxyServices.setSelectable(false);
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * Gets <code>ComponentContainer</code>.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getBaseclass()
	 */
	public String getBaseclass()
	{
		return "ComponentContainer";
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

		children.addAll(deployables.findChildrenOfTypes(childTypes));
		children.addAll(backendServices.findChildrenOfTypes(childTypes));

		if (proxyServices != null)
		{
			children.addAll(proxyServices.findChildrenOfTypes(childTypes));
		}

		return children;
	}

	/**
	 * Checks if the wizard diagram can be skipped.
	 * 
	 * @param currentElement the current element.
	 * @return <code>true</code> if there are deployables and all children are
	 *             complete.
	 */
	public boolean canSkip(UmlElement currentElement)
	{

		boolean skip = deployables.getChildren().size() > 0
				&& checkChildren(deployables.getChildren())
				&& checkChildren(backendServices.getChildren());

		if (proxyServices != null)
		{
			skip = skip && checkChildren(proxyServices.getChildren());
		}

		return skip;
	}

	/**
	 * Gets the stereotype of the next node type to check in the deployment diagram.
	 * 
	 * @param currentElement the current deployment element.
	 * @return the next stereotype of <code>null</code> if all node types are
	 *             available.
	 */
	public BridgeStereotype findRequiredNodeType(UmlElement currentElement)
	{
		BridgeStereotype result = null;

		Iterator<UmlElement> children = deployables.getChildren().iterator();
		children = backendServices.getChildren().iterator();

		if (result != null)
		{

			ComponentList parentList = findParentList(currentElement);

			if (parentList.getStereotype().equals(result))
			{
				result = null;
			}
		}

		return result;
	}

	private ComponentList findParentList(UmlElement currentElement)
	{

		ComponentList parentList = null;
		UmlElement parent = currentElement;

		while (parent != null && parentList == null)
		{

			if (parent instanceof ComponentList)
			{
				parentList = (ComponentList) parent;
			}
			else
			{
				parent = parent.getParent();
			}
		}

		return parentList;
	}

	/**
	 * Checks if the passed children are complete.
	 * 
	 * @param children the children to check.
	 * @return <code>true</code> if the children can be skipped.
	 */
	private boolean checkChildren(List<UmlElement> children)
	{

		boolean skip = true;

		int length = children.size();

		for (int i = 0; i < length && skip; i++)
		{
			skip = children.get(i).isComplete();
		}

		return skip;
	}
}
