package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * This class represents a NodeContainer which will be contain node portals (BridgeNodeInstance).
 * 
 * The NodeContainer element (FrontendContainer, BackendContainer,MainSystem) of
 * the deployment will be disabled and its child containing all the BridgeNodeInstance
 * will be visible
 */
public class NodeContainer extends DeploymentElement
{
	private boolean selectable;
	private Icon icon; 
	
	/**
	 * The constructor of the <code>NodeContainer</code> class.
	 * 
	 * @param description
	 *            A description of the NodeContainer which contains information like name, icon and the stereotype.
	 * @param parent
	 *            The parent element.
	 * @param helpers
	 *            The helpers to use.
	 */
	public NodeContainer(NodeContainerDescription description, UmlElement parent, Helpers helpers)
	{
		super(description.getStereotype(), helpers);
		this.setParent(parent);
		this.setName(description.getName());
		this.icon = description.getIcon();
	}

	/**
	 * Returns the icon of this NodeContainer.
	 * 
	 * @return Returns the icon.
	 */
	public Icon getIcon()
	{
		return icon;
	}
	
	/**
	 * If the element is selectable in the result tree than true otherwise false.
	 * 
	 * @return enabled The enabled value.
	 * @see ch.e2e.builder.compiler.uml.UmlElement#isSelectable()
	 */
	public boolean isSelectable()
	{
		return selectable;
	}

	
	/**
	 * Makes the element selectable in the result tree.
	 * 
	 * @param selectable
	 * @see ch.e2e.builder.compiler.uml.UmlElement#setSelectable(boolean)
	 */
	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/**
	 * Collects the child classifiers of all nodes in this container.
	 * 
	 * @return The child classifiers of all nodes.
	 */
	public ArrayList<UmlElement> getAllNodeChildClassifer()
	{
		ArrayList<UmlElement> result = new ArrayList<UmlElement>();
			for(UmlElement node : getChildren())
			{
				result.addAll(((BridgeNodeInstance)node).getAllChildClassifer());
			}
			return result;
	}
	
	public boolean containsNode(BridgeNodeInstance node)
	{
		boolean found=false;
		for(int i=0,length = getChildren().size(); i<length && !found; i++)
		{
			found = getChildren().get(i).getName().equals(node.getName());
		}
		return found;
	}
}
