package ch.e2e.builder.compiler.uml;

import javax.swing.Icon;

/**
 * Description of a NodeContainer which contains all information like name, icon and the stereotype.
 * 
 */
public class NodeContainerDescription
{
	private BridgeStereotype stereotype;
	private Icon icon;
	private String name; 

	/**
	 * The Constructor of a NodeContainerDescription
	 * @param name the name of the node container
	 * @param stereotype the stereotype of the node container
	 * @param icon the icon of the node container
	 */
	public NodeContainerDescription(String name, BridgeStereotype stereotype,Icon icon)
	{
		super();
		this.icon=icon;
		this.name=name;
		this.stereotype = stereotype;
	}

	/**
	 * @return the icon
	 */
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the stereotype
	 */
	public BridgeStereotype getStereotype()
	{
		return this.stereotype;
	}
	
}
