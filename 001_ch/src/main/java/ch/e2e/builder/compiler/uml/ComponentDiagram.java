package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderErrorHandler;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * The abstraction of a component diagram.
 */
public class ComponentDiagram extends ClassifierElement implements ChildListener
{

	/**
	 * The key for the component diagram version.
	 */
	public static final String COMPONENT_DIAGRAM = "Component Diagram";

	/**
	 * The key for the component diagram version 2.
	 */
	public static final String COMPONENT_DIAGRAM_V2 = "Component Diagram Version 2";

	/**
	 * The key for the library diagram version 1.
	 */
	public static final String LIBRARY_DIAGRAM = "Library Diagram";

	public static final String LIBRARY_DIAGRAM_V2 ="Library Diagram Version 2";

	private String diagramType;

	private BuilderErrorHandler errorHandler;

	private ComponentContainer components;

	private ArtifactContainer customizedArtifacts;

	private ArrayList<UmlElement> deploymentElements;

	private DependencyClientList dependencyClients;

	private boolean newDiagram;

	/**
	 * Creates a new component diagram.
	 * 
	 * @param stereotype              the stereotype of the component diagram.
	 * @param deployableStereotype    the stereotype of the node children.
	 * @param componentsName          the name of the deployables container.
	 * @param componentsListNames     the names of the component container lists
	 *                                ordered as declared in the component
	 *                                diagram's subpackage.
	 * @param artifactsName           the name of the workflow elements
	 *                                container.
	 * @param artifactsListNames      the names of the service container lists
	 *                                ordered as declared in the component
	 *                                diagram's subpackage.
	 * @param helpers                 the object factory helper.
	 */
	public ComponentDiagram(BridgeStereotype stereotype,
			BridgeStereotype deployableStereotype, String componentsName,
			String[] componentsListNames,  String artifactsName, String[] artifactsListNames, Helpers helpers)
	{
		super(stereotype, helpers);

		components = new ComponentContainer(this, deployableStereotype, componentsName, componentsListNames, helpers);

		if (artifactsName != null)
		{
			customizedArtifacts = new ArtifactContainer(components, this, artifactsName, artifactsListNames, helpers);
			customizedArtifacts.setChildListener(this);
			deploymentElements = new ArrayList<UmlElement>();
		}

		dependencyClients = new DependencyClientList(helpers);

		setOwningPackage(getHelpers().getPackagesFactory().getInternalComponentDiagramPackage());

		errorHandler = new AbstractErrorHandler()
		{
		};

		newDiagram = false;
	}

	/**
	 * Creates a new component diagram.
	 * 
	 * @param stereotype              the stereotype of the component diagram.
	 * @param deployableStereotype    the stereotype of the node children.
	 * @param componentsName          the name of the deployables container.
	 * @param componentsListNames     the names of the component container lists
	 *                                ordered as declared in the component
	 *                                diagram's subpackage.
	 * @param helpers                 the object factory helper.
	 */
	public ComponentDiagram(BridgeStereotype stereotype,
			BridgeStereotype deployableStereotype, String componentsName,
			String[] componentsListNames, Helpers helpers)
	{
		super(stereotype, helpers);

		components = new ComponentContainer(this, deployableStereotype, componentsName, componentsListNames, helpers);
		components.setChildListener(this);

		dependencyClients = new DependencyClientList(helpers);
		setOwningPackage(getHelpers().getPackagesFactory().getInternalComponentDiagramPackage());

		errorHandler = new AbstractErrorHandler()
		{
		};

		newDiagram = false;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#isNew()
	 */
	public boolean isNew()
	{
		return newDiagram;
	}

	/**
	 * Sets whether this diagram is new.
	 * 
	 * @param aNew <code>true</code> if the diagram is new.
	 */
	public void setNew(boolean aNew)
	{
		newDiagram = aNew;
	}

	/**
	 * Gets the type of the diagram, one of <code>LIBRARY_DIAGRAM</code>, <code>LIBRARY_DIAGRAM_V2</code>, <code>COMPONENT_DIAGRAM</code> or <code>COMPONENT_DIAGRAM_V2</code>
	 * 
	 * @return the diagram type
	 */
	public String getDiagramType()
	{
		return diagramType;
	}

	/**
	 * Sets the diagram type
	 * 
	 * @param diagramType the diagram type
	 */
	public void setDiagramType(String diagramType)
	{
		this.diagramType = diagramType;
	}

	/**
	 * Gets the error handler of this diagram.
	 * 
	 * @return the error handler.
	 */
	public BuilderErrorHandler getErrorHandler()
	{
		return errorHandler;
	}

	/**
	 * Gets the component diagram deployable container.
	 * 
	 * @return the deployable container.
	 */
	public UmlElement getDeployables()
	{
		return components.getDeployables();
	}

	/**
	 * Gets the artifact diagram deployable container.
	 * 
	 * @return the deployable container.
	 */
	public ArtifactList getCustomizedDeployables()
	{
		return (customizedArtifacts == null) ? new ArtifactList.EmptyArtifactList(getHelpers())
				: customizedArtifacts.getDeployables();
	}

	/**
	 * Gets whether this diagram containes a backend service of the passed <code>type</code>.
	 * 
	 * @param type the type to lookup
	 * @return <code>true</code> if a backend service of the passed type is available.
	 */
	public boolean containsBackendType(BridgeStereotype type)
	{
		return (customizedArtifacts == null) ? components.getBackendServices().getStereotype().getCustomization().getChildren().contains(type)
				:customizedArtifacts.getBackendServices().getStereotype().getCustomization().getChildren().contains(type);
	}

	/**
	 * Gets whether this diagram containes a proxy service of the passed <code>type</code>.
	 * 
	 * @param type the type to lookup
	 * @return <code>true</code> if a proxy service of the passed type is available.
	 */
	public boolean containsProxyType(BridgeStereotype type)
	{
		return (customizedArtifacts == null)?false:customizedArtifacts.getProxyServices().getStereotype().getCustomization().getChildren().contains(type);
	}

	/**
	 * Gets the component diagram backend service container.
	 * 
	 * @return the backend service container.
	 */
	public UmlElement getBackendServices()
	{
		return components.getBackendServices();
	}

	/**
	 * Gets the artifact diagram backend service container.
	 * 
	 * @return the backend service container.
	 */
	public ArtifactList getCustomizedBackendServices()
	{
		return (customizedArtifacts == null) ? new ArtifactList.EmptyArtifactList(getHelpers())
				: customizedArtifacts.getBackendServices();
	}

	/**
	 * Gets the component diagram proxy service container.
	 * 
	 * @return the proxy service container.
	 */
	public UmlElement getProxyServices()
	{
		return components.getProxyServices();
	}

	/**
	 * Gets the customized artifact diagram proxy service container.
	 * 
	 * @return the proxy service container.
	 */
	public ArtifactList getCustomizedProxyServices()
	{
		return (customizedArtifacts == null) ? new ArtifactList.EmptyArtifactList(getHelpers())
				: customizedArtifacts.getProxyServices();
	}

	/**
	 * Checks whether the deployment elements inside this container have at least one
	 * configuration.
	 * 
	 * @return <code>true</code> if there is any configuration.
	 */
	public boolean hasConfiguration()
	{
		BridgeStereotype configurationType = getHelpers()
				.getStereotypeFactory().getStereotype(
						"E2ECompositeDeployment");
		boolean result = false;
		int length = (deploymentElements == null) ? 0 : deploymentElements.size();

		for (int i = 0; i < length && !result; i++)
		{
			DeploymentElement child = (DeploymentElement) deploymentElements
					.get(i);
			result = child.getStereotype().equals(configurationType);

		}

		return result;
	}

	/**
	 * Gets the list of the deployment elements.
	 * 
	 * @return the deployment elements
	 */
	public ArrayList<UmlElement> getDeploymentElements()
	{
		return deploymentElements;
	}

	/**
	 * Does nothing.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#addChild(ch.e2e.builder.compiler.uml.UmlElement)
	 */
	public void addChild(UmlElement child)
	{
	}

	/**
	 * Gets <code>ComponentDiagram</code>
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getBaseclass()
	 */
	public String getBaseclass()
	{
		return "ComponentDiagram";
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.ChildListener#childAdded(ch.e2e.builder.compiler.uml.ChildAddedEvent)
	 */
	public void childAdded(ChildAddedEvent event)
	{

		if (event.getChild() instanceof DeploymentElement)
		{
			addDependencyChild((DeploymentElement) event.getChild());
		}

		EventController.fire(event);
		components.checkSelectable();

		if (customizedArtifacts != null)
		{
			customizedArtifacts.checkSelectable();
		}
	}

	/**
	 * Adds the passed element and its children as dependency clients and/or
	 * suppliers to {@link #dependencyClients}.
	 * 
	 * @param child the child element to add.
	 */
	private void addDependencyChild(DeploymentElement child)
	{

		if (child.getStereotype().getCustomization().hasBridgeDependencies())
		{
			dependencyClients.addDependencyClient(child);
		}

		dependencyClients.addDependencySupplier(child);

		for (UmlElement umlElement : child.getChildren())
		{
			addDependencyChild((DeploymentElement) umlElement);
		}
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.ChildListener#childRemoved(ch.e2e.builder.compiler.uml.ChildRemovedEvent)
	 */
	public void childRemoved(ChildRemovedEvent event)
	{

		// Remove all dependency references
		UmlElement child = event.getChild();

		if (child instanceof DeploymentElement)
		{

			if (child.getStereotype().getCustomization().hasBridgeDependencies())
			{
				dependencyClients.removeDependencyClient((DeploymentElement) child);
			}

			dependencyClients.removeDependencySupplier((DeploymentElement) child);
		}

		components.checkSelectable();

		if (customizedArtifacts != null)
		{
			customizedArtifacts.checkSelectable();
		}

		EventController.fire(event);
	}

	/**
	 * Gets the list of the dependency clients and suppliers of this diagram.
	 * 
	 * @return the dependency clients
	 */
	public DependencyClientList getDependencyClients()
	{
		return dependencyClients;
	}

	/**
	 * Gets the list of supplier definitions that are necessary to initialize
	 * the current component diagram.
	 * 
	 * @return The component supplier definitions that are necessary for this
	 *             composite component to work.
	 */
	public ArrayList<DependencySupplierDefinition> findRequiredSupplierTypes()
	{

		ArrayList<DependencySupplierDefinition> result = new ArrayList<DependencySupplierDefinition>();

		Iterator<UmlElement> children = deploymentElements.iterator();

		while (children.hasNext() && result.size() == 0)
		{
			DeploymentElement child = (DeploymentElement) children.next();
			result.addAll(child.findRequiredSupplierTypes());
		}

		return result;
	}

	/**
	 * Gets the number of children.
	 * 
	 * @see ch.e2e.swing.TreeObject#getChildCount()
	 */
	public int getChildCount()
	{
		return (customizedArtifacts == null) ? 1 : 2;
	}

	/**
	 * Gets <code>false</code>.
	 * 
	 * @see ch.e2e.swing.TreeObject#isLeaf()
	 */
	public boolean isLeaf()
	{
		return false;
	}

	/**
	 * @see ch.e2e.swing.TreeObject#getChild(int)
	 */
	public UmlElement getChild(int index)
	{
		return (index == 0) ? components : customizedArtifacts;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getIcon()
	 */
	public Icon getIcon()
	{
		return ImageLoader.loadIcon("ch/e2e/builder/compiler/images/component.diagram.small.icon.gif",true);
	}

	/**
	 * @see ch.e2e.swing.TreeObject#isSelectable()
	 */
	public boolean isSelectable()
	{
		return true;
	}

	/**
	 * Checks whether the wizard step of the passed element can be skipped.
	 * 
	 * @param currentElement the current element.
	 * @return <code>true</code> if the step can be skipped.
	 */
	public boolean canSkip(UmlElement currentElement)
	{

		boolean skip;

		if (currentElement instanceof DependencyClient)
		{
			skip = dependencyClients.areAllSuppliersConnected();
		}
		else
		{
			skip = (customizedArtifacts == null) ? components.canSkip(currentElement)
					: customizedArtifacts.canSkip(currentElement);
		}

		return skip;
	}

	/**
	 * Gets the stereotype of the next required node type.
	 * 
	 * @param currentElement the current element.
	 * @return the required node type or <code>null</code>.
	 */
	public BridgeStereotype findRequiredNodeType(UmlElement currentElement)
	{
		return (customizedArtifacts == null) ? components
				.findRequiredNodeType(currentElement) : customizedArtifacts
				.findRequiredNodeType(currentElement);
	}

	/**
	 * Gets whether <code>currentElement</code> is followed by a element of the <code>nodeType</code>.
	 * 
	 * @param currentElement the current element.
	 * @param nodeType       the node type.
	 * @return the result of the customized artifacts.
	 */
	public boolean isNextNodeType(DeploymentElement currentElement, BridgeStereotype nodeType)
	{
		return (customizedArtifacts == null) ? false : customizedArtifacts.isNextNodeType(currentElement, nodeType);
	}

	/**
	 * Gets the node types still missing for the passed <code>currentElement</code>.
	 * 
	 * @param currentElement the current element.
	 * @return the remaining node types.
	 */
	public ArrayList<BridgeStereotype> getRemainingNodeTypes(DeploymentElement currentElement)
	{
		return (customizedArtifacts == null) ? new ArrayList<BridgeStereotype>() : customizedArtifacts.getRemainingNodeTypes(currentElement);
	}

	/**
	 * Gets the list of all required children of the passed <code>nodeType</code>.
	 * 
	 * @param nodeType the node type.
	 * @return the required child types.
	 */
	public ArrayList<BridgeStereotype> findRequiredNodeChildren(BridgeStereotype nodeType)
	{
		return (customizedArtifacts == null) ? new ArrayList<BridgeStereotype>() : customizedArtifacts.findRequiredNodeChildren(nodeType);
	}

	/**
	 * Finds all children of the passed types.
	 * 
	 * @see ch.e2e.builder.compiler.uml.ClassifierElement#findChildrenOfTypes(java.util.ArrayList)
	 */
	public ArrayList<ClassifierElement> findChildrenOfTypes(
			ArrayList<BridgeStereotype> childTypes)
	{
		return components.findChildrenOfTypes(childTypes);
	}

	/**
	 * Finds the artifact of the passed <code>classifier</code>.
	 * 
	 * @param classifier The classifier to look up.
	 * 
	 * @return the found artifact.
	 */
	public DeploymentElement findArtifact(UmlElement classifier)
	{
		return (customizedArtifacts == null) ? null : customizedArtifacts.findArtifact(classifier);
	}

	/**
	 * Replaces the children of the contained lists by their references.
	 */
	public void prepareForImport()
	{
		// the deployable references are registered so that later references
		// can look them up.
		HashMap<String, UmlElement> allReferences = new HashMap<String, UmlElement>();
		ArrayList<UmlElement> children = new ArrayList<UmlElement>();
		UmlElement reference;

		// deployables
		for (UmlElement child : components.getDeployables().getAllChildren())
		{
			reference = child.createReference(allReferences, this);
			reference.setParent(this);
			children.add(reference);
			allReferences.put(child.getXmiID(), reference);
		}

		components.getDeployables().setAllChildren(children);

		// backend services
		children = new ArrayList<UmlElement>();

		for (UmlElement child : components.getBackendServices().getAllChildren())
		{
			reference = child.createReference(allReferences, this);
			reference.setParent(this);
			children.add(reference);
		}

		components.getBackendServices().setAllChildren(children);

		// customized artifacts
		children = new ArrayList<UmlElement>();

		if (customizedArtifacts != null)
		{
			for (UmlElement child : customizedArtifacts.getDeployables().getAllChildren())
			{
				reference = child.createReference(allReferences, this);
				reference.setParent(this);
				children.add(reference);
			}

			customizedArtifacts.getDeployables().setAllChildren(children);

			// customized backend services
			children = new ArrayList<UmlElement>();
			for (UmlElement child : customizedArtifacts.getBackendServices().getAllChildren())
			{
				reference = child.createReference(allReferences, this);
				reference.setParent(this);
				children.add(reference);
			}

			customizedArtifacts.getBackendServices().setAllChildren(children);
		}
	}

	/**
	 * Finds the dependency clients of <code>stereotype</code>.
	 * @param stereotype the stereotype to find.
	 * @return the list of dependency clients.
	 */
	public List<UmlElement> findDependencyClients(BridgeStereotype stereotype)
	{
		ArrayList<UmlElement> dependencyClients = new ArrayList<UmlElement>();

		for (UmlElement child : components.getDeployables().getAllChildren())
		{
			dependencyClients.addAll(findDependencyClients(child, stereotype));
		}
		return dependencyClients;
	}

	/**
	 * Finds the dependency clients of <code>stereotype</code>.
	 * 
	 * @param child      the root child.
	 * @param stereotype the stereotype.
	 * @return the list of dependency clients.
	 */
	private Collection<? extends UmlElement> findDependencyClients(UmlElement child,
			BridgeStereotype stereotype)
	{
		ArrayList<UmlElement> dependencyClients = new ArrayList<UmlElement>();

		BridgeStereotype childStereotype = (child instanceof BridgeRealization) ?
				((BridgeRealization)child).getClassifier().getStereotype() : child.getStereotype();

		if (childStereotype.getCustomization().getBridgeDependencies().contains(stereotype))
		{
			dependencyClients.add(child);
		}

		for (UmlElement umlElement : child.getAllChildren())
		{
			dependencyClients.addAll(findDependencyClients(umlElement,stereotype));
		}

		return dependencyClients;
	}
}
