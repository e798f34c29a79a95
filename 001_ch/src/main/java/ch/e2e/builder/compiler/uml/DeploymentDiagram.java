/*
 * Presents a deployment diagram as a small tree for a selection list. The root's children are the
 * compilable object (or the node that hosts it), then the backend and proxy node containers, and
 * each container shows only while it is selectable. checkSelectable decides selectability by
 * counting the component diagram's dependency clients and dependencies that target each
 * container's node type. prepareForImport merges the hosting node and all container children into
 * one map of node instances keyed by name. setCompilableObject should run before
 * setCompilableNode, because the node adopts whatever compilable object is current.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.event.EventController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Acts as the child listener for itself and both containers, so every child change passes through
 * childAdded or childRemoved, which recompute selectability before firing the event.
 */
public class DeploymentDiagram extends DeploymentElement implements ChildListener {

	private NodeContainer backendNodes;
	private NodeContainer proxyNodes;
	private ArrayList<DeploymentElement> existingCompilables;
	private BridgeInstance compilableObject;
	private HashMap<String, BridgeNodeInstance> nodeMap;
	private ComponentDiagram componentDiagram;
	private BridgeNodeInstance compilableNode;

	/**
	 * Both containers start unselectable, so getChildCount hides them until checkSelectable finds
	 * matching dependencies.
	 */
	public DeploymentDiagram(ArrayList<DeploymentElement> existingCompilables, NodeContainerDescription backendServerDescription, NodeContainerDescription proxyServerDescription, Helpers helpers) {
		super(helpers.getStereotypeFactory().getStereotype("DeploymentDiagram"), helpers);
		this.existingCompilables = existingCompilables;
		this.nodeMap = new HashMap<>();
		this.backendNodes = new NodeContainer(backendServerDescription, this, helpers);
		backendNodes.setChildListener(this);
		backendNodes.setSelectable(false);
		this.proxyNodes = new NodeContainer(proxyServerDescription, this, helpers);
		proxyNodes.setChildListener(this);
		proxyNodes.setSelectable(false);
		setChildListener(this);
	}

	/**
	 * Creates an owning package under the internal deployment package when none exists. It stores
	 * the artifact's XMI id, or an empty string with no compilable object, as the "components"
	 * property, then merges the nodes. The merge runs again on every call.
	 */
	public void prepareForImport() {
		if (getOwningPackage() == null) {
			BridgePackage deploymentPackage = getHelpers().getPackagesFactory().getInternalDeploymentDiagramPackage();
			BridgePackage diagramPackage = getHelpers().getPackagesFactory().getPackage(deploymentPackage, getName(), getHelpers().getStereotypeFactory().getStereotype("Deployment"));
			setOwningPackage(diagramPackage);
		}
		getOwningPackage().setPropertyValueQuietly("components", compilableObject == null ? "" : compilableObject.getClassifierArtifact().getXmiID());
		if (compilableNode != null) {
			addNode(compilableNode);
		}
		addNodes(backendNodes.getChildren());
		addNodes(proxyNodes.getChildren());
	}

	private void addNodes(List<UmlElement> nodes) {
		for (UmlElement umlElement : nodes) {
			addNode(umlElement);
		}
	}

	/**
	 * Nodes with the same name from different sources collapse into one instance. The first one
	 * fixes the name, stereotype and classifier, later ones only add stereotypes, and every source
	 * contributes its children. The cast requires every element to be a BridgeNodeInstance.
	 */
	private void addNode(UmlElement umlElement) {
		BridgeNodeInstance node = nodeMap.get(umlElement.getName());
		if (node == null) {
			node = new BridgeNodeInstance(umlElement.getStereotype(), getHelpers());
			node.setName(umlElement.getName());
			node.setParent(this);
			node.setClassifier(((BridgeNodeInstance) umlElement).getClassifier());
			nodeMap.put(umlElement.getName(), node);
		} else {
			node.addStereotype(umlElement.getStereotype());
		}
		for (UmlElement child : umlElement.getChildren()) {
			node.addChild(child);
		}
	}

	/**
	 * Matches only on each node's primary stereotype, so stereotypes added through addStereotype
	 * during merging are not considered.
	 */
	public ArrayList<UmlElement> getNodes(BridgeStereotype stereotype) {
		ArrayList<UmlElement> result = new ArrayList<>();
		for (UmlElement node : nodeMap.values()) {
			if (node.getStereotype().equals(stereotype)) {
				result.add(node);
			}
		}
		return result;
	}

	public ArrayList<UmlElement> getAllNodes() {
		ArrayList<UmlElement> result = new ArrayList<>();
		for (UmlElement node : nodeMap.values()) {
			if (!result.contains(node)) {
				result.add(node);
			}
		}
		return result;
	}

	public ArrayList<DeploymentElement> getExistingCompilables() {
		return existingCompilables;
	}

	public boolean hasChildren() {
		return true;
	}

	public boolean canSkip() {
		return false;
	}

	public void childAdded(ChildAddedEvent event) {
		checkSelectable();
		EventController.fire(event);
	}

	/**
	 * Resolves the diagram lazily and keeps it cached. It requires a non-null compilableObject.
	 */
	private void findComponentDiagram() {
		if (componentDiagram == null) {
			componentDiagram = getHelpers().getElementHelper().findDefiningComponentDiagram(compilableObject.getClassifierArtifact());
		}
	}

	public void setComponentDiagram(ComponentDiagram componentDiagram) {
		this.componentDiagram = componentDiagram;
	}

	/**
	 * Only removing a composite deployment clears the compilable object and its cached component
	 * diagram. Other removals just recompute selectability.
	 */
	public void childRemoved(ChildRemovedEvent event) {
		if (event.getChild() instanceof BridgeInstance) {
			BridgeInstance child = (BridgeInstance) event.getChild();
			if (child.getClassifierArtifact().getStereotype().equals(getHelpers().getStereotypeFactory().getStereotype("E2ECompositeDeployment"))) {
				compilableObject = null;
				componentDiagram = null;
			}
		}
		checkSelectable();
		EventController.fire(event);
	}

	public BridgeInstance getCompilableObject() {
		return compilableObject;
	}

	/**
	 * The cached component diagram is cleared first so that internalSetCompilableObject resolves
	 * it again for the new artifact. Only a library deployment fires childAdded here.
	 */
	public void setCompilableObject(BridgeInstance compilableObject) {
		this.componentDiagram = null;
		internalSetCompilableObject(compilableObject);
		compilableObject.setParent(this);

		if (compilableObject.getClassifierArtifact().getStereotype().getName().equals("E2ELibraryDeployment")) {
			childAdded(new ChildAddedEvent(this, compilableObject));
		}
	}

	public NodeContainer getBackendNodes() {
		return backendNodes;
	}

	public NodeContainer getProxyNodes() {
		return proxyNodes;
	}

	@Override
	protected ArrayList<UmlElement> findAllChildren() {
		return new ArrayList<>();
	}
	
	@Override
	public String getBaseclass() {
		return "DeploymentDiagram";
	}

	/**
	 * Index 1 is the backend container when it is visible and the proxy container otherwise. For
	 * example, with a hosting node, backend hidden and proxy selectable, the count is 2 and index
	 * 1 returns proxyNodes.
	 */
	public UmlElement getChild(int index) {
		UmlElement result = null;
		switch (index) {
			case 0:
				if (compilableNode == null) {
					result = compilableObject;
				} else {
					result = compilableNode;
				}
				break;
			case 1:
				result = backendNodes.isSelectable() ? backendNodes : proxyNodes;
				break;
			case 2:
				result = proxyNodes;
				break;
		}
		return result;
	}

	/**
	 * Without a hosting node, a non-library deployment shows nothing, and a library shows itself
	 * plus the backend container when it is selectable. With a node, the count is 1 plus one for
	 * each selectable container, so 3 when both are selectable.
	 */
	public int getChildCount() {
		int result;
		if (compilableObject == null) {
			result = 0;
		} else if (compilableNode == null) {
			if (compilableObject.getClassifierArtifact().getStereotype().getName().equals("E2ELibraryDeployment")) {
				result = backendNodes.isSelectable() ? 2 : 1;
			} else {
				result = 0;
			}
		} else if (backendNodes.isSelectable() ^ proxyNodes.isSelectable()) {
			result = 2;
		} else if (backendNodes.isSelectable() && proxyNodes.isSelectable()) {
			result = 3;
		} else {
			result = 1;
		}
		return result;
	}

	/**
	 * Any child other than the first entry or backendNodes is taken to be the proxy container, at
	 * 2 if the backend container is visible and 1 if it is not. The child must not be null.
	 */
	public int getIndexOfChild(Object child) {
		int result;
		if (child.equals(compilableNode == null ? compilableObject : compilableNode)) {
			result = 0;
		} else {
			if (child.equals(backendNodes)) {
				result = 1;
			} else {
				result = backendNodes.isSelectable() ? 2 : 1;
			}
		}
		return result;
	}

	public boolean isLeaf() {
		return false;
	}

	/**
	 * Deduplicates by name, keeping the first occurrence in the order hosting node, backend,
	 * proxy. Unlike addNode, it does not merge stereotypes or children.
	 */
	public ArrayList<? extends LeftListElement> getExistingNodes() {
		ArrayList<LeftListElement> result = new ArrayList<>();
		ArrayList<String> nodeNames = new ArrayList<>();
		if (compilableNode != null) {
			addNode(compilableNode, result, nodeNames);
		}
		addNodes(backendNodes, result, nodeNames);
		addNodes(proxyNodes, result, nodeNames);
		return result;
	}

	/**
	 * Requires a resolved component diagram and returns a fresh copy of its customized
	 * deployables.
	 */
	public ArrayList<UmlElement> getAllConfigurations() {
		return new ArrayList<>(componentDiagram.getCustomizedDeployables().getChildren());
	}

	public ArrayList<UmlElement> getAllBackendServices() throws ServiceNotFoundException {
		return getAllBackendServices(compilableObject.getClassifierArtifact());
	}

	/**
	 * Gathers every non-library dependency of the artifact and its descendants. It keeps those
	 * whose supplier node types include the backend container's stereotype and maps each supplier
	 * to its enclosing backend service, without duplicates.
	 */
	public ArrayList<UmlElement> getAllBackendServices(DeploymentElement compilableObject) throws ServiceNotFoundException {
		ArrayList<UmlElement> result = new ArrayList<>();
		ArrayList<BridgeDependency> dependencies = new ArrayList<>();
		addBridgeDependencies(compilableObject, dependencies);
		for (BridgeDependency dependency : dependencies) {
			ArrayList<BridgeStereotype> nodeTypes = ((DependencyCustomization) dependency.getStereotype().getCustomization()).getSupplierNodeTypes();
			if (nodeTypes.contains(backendNodes.getStereotype())) {
				addBackendService(dependency.getSupplier(), result, backendNodes.getStereotype());
			}
		}
		return result;
	}

	public BridgeNodeInstance getCompilableNode() {
		return compilableNode;
	}

	/**
	 * Passing null notifies the listener with the previous node. Otherwise the node adopts the
	 * current compilable object and childAdded recomputes which containers show.
	 */
	public void setCompilableNode(BridgeNodeInstance compilableNode) {
		BridgeNodeInstance oldNode = this.compilableNode;
		this.compilableNode = compilableNode;
		if (compilableNode == null) {
			if (getChildListener() != null) {
				getChildListener().childRemoved(new ChildRemovedEvent(this, oldNode, this));
			}
		} else {
			compilableNode.addChild(compilableObject);
			compilableNode.setParent(this);
			childAdded(new ChildAddedEvent(this, compilableNode));
		}
	}

	/**
	 * Scans the node's descendants only while no compilable object is set, so an existing object
	 * stops the scan at once. Each descendant must be a BridgeInstance. The cached component
	 * diagram is not cleared here, so a diagram that is already set stays in use.
	 */
	public void setCompleteCompilableNode(BridgeNodeInstance compilableNode) {
		this.compilableNode = compilableNode;
		Iterator<UmlElement> allChildren = compilableNode.getAllChildren().iterator();
		// stop at the first composite or library deployment found among the node's children
		while (allChildren.hasNext() && compilableObject == null) {
			BridgeInstance child = (BridgeInstance) allChildren.next();
			DeploymentElement artifact = child.getClassifierArtifact();
			if (artifact.getStereotype().getName().equals("E2ECompositeDeployment")
					|| artifact.getStereotype().getName().equals("E2ELibraryDeployment")) {
				internalSetCompilableObject(child);
				checkSelectable();
			}
		}
	}

	/**
	 * With a hosting node, the old object leaves it. A library deployment then detaches and drops
	 * the node, so index 0 falls back to the object itself, while other kinds move into the node
	 * in place of the old object.
	 */
	private void internalSetCompilableObject(BridgeInstance compilableObject) {
		if (compilableNode != null) {
			compilableNode.removeChild(this.compilableObject);
			if (compilableObject.getClassifierArtifact().getStereotype().getName().equals("E2ELibraryDeployment")) {
				compilableNode.setParent(null);
				compilableNode = null;
			} else {
				compilableNode.addChild(compilableObject);
			}
		}
		this.compilableObject = compilableObject;
		compilableObject.setSelectable(true);
		findComponentDiagram();
	}

	/**
	 * Recurses depth-first through the child elements and skips E2ELibraryDependency links. Each
	 * child must be a DeploymentElement.
	 */
	private void addBridgeDependencies(DeploymentElement dependencyClient, ArrayList<BridgeDependency> bridgeDependencies) {
		DependencyList dependencies = dependencyClient.getBridgeDependencies();
		for (BridgeDependency dependency : dependencies) {
			if (dependency.getStereotype().getName().equals("E2ELibraryDependency")) {
				continue;
			}
			bridgeDependencies.add(dependency);
		}
		for (UmlElement child : dependencyClient.getChildren()) {
			addBridgeDependencies((DeploymentElement) child, bridgeDependencies);
		}
	}

	/**
	 * Walks up from the supplier, starting with the supplier itself, to the first element whose
	 * classifier type is allowed under the node type. If the walk reaches the top without a match,
	 * it throws ServiceNotFoundException.
	 */
	private void addBackendService(UmlElement supplier, ArrayList<UmlElement> backendServices, BridgeStereotype nodeType) throws ServiceNotFoundException {
		UmlElement backendService = null;
		UmlElement parent = supplier;
		while ((parent != null) && (backendService == null)) {
			if (parent.getStereotype() != null && nodeType.getCustomization().getChildren().contains(parent.getStereotype().getClassifierType())) {
				backendService = parent;
			}
			parent = parent.getParent();
		}
		if (backendService == null) {
			throw new ServiceNotFoundException(supplier);
		}
		if (!backendServices.contains(backendService)) {
			backendServices.add(backendService);
		}
	}

	/**
	 * Like getAllConfigurations, this requires the component diagram to be resolved.
	 */
	public ArrayList<UmlElement> getAllProxyServices() {
		return new ArrayList<>(componentDiagram.getCustomizedProxyServices().getChildren());
	}


	private void addNodes(NodeContainer nodes, ArrayList<LeftListElement> result, ArrayList<String> nodeNames) {
		for (UmlElement umlElement : nodes.getChildren()) {
			addNode(umlElement, result, nodeNames);
		}
	}

	private void addNode(UmlElement umlElement, ArrayList<LeftListElement> result, ArrayList<String> nodeNames) {
		if (!nodeNames.contains(umlElement.getName())) {
			nodeNames.add(umlElement.getName());
			result.add(umlElement);
		}
	}

	/**
	 * Without a component diagram both counts stay zero. Each dependency client counts once for
	 * its own type, and backend wins when both containers accept that type.
	 */
	private void checkSelectable() {
		int backendDependencies = 0;
		int proxyDependencies = 0;
		if (componentDiagram != null) {
			TreeSet<DependencyClient> dependencyClients = componentDiagram.getDependencyClients().getDependencyClients();
			ArrayList<BridgeDependency> dependencies = new ArrayList<>();
			for (DependencyClient client : dependencyClients) {
				dependencies.addAll(client.getBridgeDependencies());
				BridgeStereotype type = client.getStereotype().getClassifierType();
				if (backendNodes.getStereotype().getCustomization().getChildren().contains(type)) {
					backendDependencies++;
				} else {
					if (proxyNodes.getStereotype().getCustomization().getChildren().contains(type)) {
						proxyDependencies++;
					}
				}
			}
			// Each dependency that has a stereotype counts toward backend when its supplier node
			// types include the backend stereotype, and toward proxy otherwise. For example, one
			// backend-type client with one dependency on proxy nodes gives backend=1 and proxy=1,
			// so both containers become selectable.
			for (BridgeDependency dependency : dependencies) {
				if (dependency.getStereotype() != null) {
					ArrayList<BridgeStereotype> nodeTypes = ((DependencyCustomization) dependency.getStereotype().getCustomization()).getSupplierNodeTypes();
					if (nodeTypes.contains(backendNodes.getStereotype())) {
						backendDependencies++;
					} else {
						if (nodeTypes.contains(proxyNodes.getStereotype())) {
							proxyDependencies++;
						}
					}
				}
			}
		}
		// For a library deployment the backend container also needs at least one node, and the
		// proxy container keeps whatever selectability it already had.
		if (compilableObject != null && compilableObject.getClassifierArtifact().getStereotype().getName().equals("E2ELibraryDeployment")) {
			backendNodes.setSelectable(backendNodes.getChildCount() > 0 && backendDependencies > 0);
		} else {
			backendNodes.setSelectable(backendDependencies > 0);
			proxyNodes.setSelectable(proxyDependencies > 0);
		}
	}
}
