package ch.e2e.builder.compiler.uml;

import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The container of the customized artifact lists of a component diagram: the artifacts
 * that realize the diagram's components and the nodes they need.
 */
public class ArtifactContainer extends UmlElement implements TreeObject
{

	/**
	 * The tree type
	 */
	public static final int ARTIFACTS = 200002;

	private ComponentContainer components;
	private ArtifactList deployables;
	private ArtifactList backendServices;
	private ArtifactList proxyServices;
	private String name;

	/**
	 * Creates a new artifact container.
	 * 
	 * @param components the component container of the diagram.
	 * @param parent     the component diagram.
	 * @param name       the name of this container.
	 * @param listNames  the names of the lists contained in this container.
	 * @param helpers    the object factory helper.
	 */
	public ArtifactContainer(ComponentContainer components, ComponentDiagram parent,
			String name, String[] listNames, Helpers helpers)
	{
		super(helpers);
		setParent(parent);
		this.components = components;
		this.name = name;

		deployables = new ArtifactList(components.getDeployables().getStereotype(),
				listNames[0], ComponentList.CONFIGURATIONS, this, helpers);
		backendServices = new ArtifactList(getHelpers().getStereotypeFactory().getStereotype("BackendServer"),
				listNames[1], ComponentList.BACKEND_SERVICES, this, helpers);

		if (listNames.length == 3)
		{
			proxyServices = new ArtifactList(getHelpers().getStereotypeFactory().getStereotype("E2EProxyServer"),
					listNames[2], ComponentList.PROXY_SERVICES, this, helpers);
		}

		checkSelectable();
	}

	public ArtifactList getDeployables()
	{
		return deployables;
	}

	public ArtifactList getBackendServices()
	{
		return backendServices;
	}

	public ArtifactList getProxyServices()
	{
		return proxyServices;
	}

	public int getType()
	{
		return ARTIFACTS;
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}

	public List<UmlElement> getChildren()
	{
		return Collections.emptyList();
	}

	public BridgeStereotype getStereotype()
	{
		return null;
	}

	public boolean isSelectable()
	{
		return false;
	}

	public void setChildListener(ChildListener childListener)
	{
		deployables.setChildListener(childListener);
		backendServices.setChildListener(childListener);
	}

	/**
	 * The artifact lists can be selected once the diagram has components.
	 */
	public void checkSelectable()
	{
		boolean selectable = components.getDeployables().getChildCount() > 0;
		deployables.setSelectable(selectable);
		backendServices.setSelectable(selectable);

		if (proxyServices != null)
		{
			proxyServices.setSelectable(false);
		}
	}

	/**
	 * Checks if the wizard diagram can be skipped.
	 * 
	 * @param currentElement the current element.
	 * @return <code>true</code> if there are deployables and all artifacts are complete.
	 */
	public boolean canSkip(UmlElement currentElement)
	{
		return deployables.getChildren().size() > 0
				&& getArtifacts().stream().allMatch(UmlElement::isComplete);
	}

	/**
	 * Gets the first node type an artifact still needs.
	 * 
	 * @param currentElement the current element.
	 * @return the node type or <code>null</code> if all node types are available.
	 */
	public BridgeStereotype findRequiredNodeType(UmlElement currentElement)
	{
		BridgeStereotype result = null;

		for (DeploymentElement artifact : getArtifacts())
		{
			if (result == null)
			{
				result = artifact.findRequiredNodeType();
			}
		}

		return result;
	}

	/**
	 * Gets whether the next node type needed from <code>currentElement</code> on is <code>nodeType</code>.
	 */
	public boolean isNextNodeType(DeploymentElement currentElement, BridgeStereotype nodeType)
	{
		ArrayList<BridgeStereotype> remaining = getRemainingNodeTypes(currentElement);

		return !remaining.isEmpty() && remaining.get(0).equals(nodeType);
	}

	/**
	 * Gets the node types the artifacts from <code>currentElement</code> on still need, in their order.
	 */
	public ArrayList<BridgeStereotype> getRemainingNodeTypes(DeploymentElement currentElement)
	{
		ArrayList<BridgeStereotype> result = new ArrayList<>();
		List<DeploymentElement> artifacts = getArtifacts();

		for (int i = Math.max(0, artifacts.indexOf(currentElement)); i < artifacts.size(); i++)
		{
			BridgeStereotype nodeType = artifacts.get(i).findRequiredNodeType();
			if (nodeType != null && !result.contains(nodeType))
			{
				result.add(nodeType);
			}
		}

		return result;
	}

	/**
	 * Gets the stereotypes of the artifacts that need a node of <code>nodeType</code>.
	 */
	public ArrayList<BridgeStereotype> findRequiredNodeChildren(BridgeStereotype nodeType)
	{
		ArrayList<BridgeStereotype> result = new ArrayList<>();

		for (DeploymentElement artifact : getArtifacts())
		{
			if (nodeType.equals(artifact.findRequiredNodeType()) && !result.contains(artifact.getStereotype()))
			{
				result.add(artifact.getStereotype());
			}
		}

		return result;
	}

	/**
	 * Finds the artifact of the passed <code>classifier</code>.
	 * 
	 * @param classifier the classifier to look up.
	 * @return the artifact or <code>null</code>.
	 */
	public DeploymentElement findArtifact(UmlElement classifier)
	{
		DeploymentElement result = null;

		for (DeploymentElement artifact : getArtifacts())
		{
			if (result == null)
			{
				result = classifier.equals(artifact.getClassifier()) ? artifact : artifact.findDeploymentElement(classifier);
			}
		}

		return result;
	}

	private List<DeploymentElement> getArtifacts()
	{
		List<DeploymentElement> result = new ArrayList<>();

		for (ArtifactList list : new ArtifactList[] { deployables, backendServices, proxyServices })
		{
			if (list != null)
			{
				for (UmlElement child : list.getChildren())
				{
					result.add((DeploymentElement) child);
				}
			}
		}

		return result;
	}
}
