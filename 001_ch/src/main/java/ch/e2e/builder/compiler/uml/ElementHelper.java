/*
 * Abstract base for a UML model helper that keeps per-session caches and leaves model lookup,
 * creation and UI work to subclasses. It caches four things: bridge classes by XMI ID, temporary
 * artifacts by stereotype, server node lists by stereotype, and the subset of bridge classes that
 * are simple base types. The public select and breakpoint-annotation methods call the abstract do
 * methods directly when already on the Swing event dispatch thread. Otherwise they queue a
 * FutureTask wrapper with invokeLater; selection then blocks for the result, while annotation
 * returns at once. reset clears all four caches, which are rebuilt lazily on the next lookup.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.build.types.Breakpoint;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

public abstract class ElementHelper {
	public final static String ELEMENT_HELPER_KEY = "ch.e2e.builder.compiler.uml.element.helper";
	
	/**
	 * Each base type path is the package name, a slash, then the type name, so BASETYPES_PACKAGE
	 * is the prefix that registerBridgeClass compares against a class's owning package name.
	 */
	public final static String BASETYPES_ANY = "Base Types/Any";
	public final static String BASETYPES_ARRAY = "Base Types/Array";
	public final static String BASETYPES_BLOB = "Base Types/Blob";
	public final static String BASETYPES_BOOLEAN = "Base Types/Boolean";
	public final static String BASETYPES_DATETINE = "Base Types/DateTime";
	public final static String BASETYPES_FLOAT = "Base Types/Float";
	public final static String BASETYPES_INTEGER = "Base Types/Integer";
	public final static String BASETYPES_STRING = "Base Types/String";
	public final static String BASETYPES_DEFAULT = BASETYPES_STRING;
	public final static String BASETYPES_PACKAGE = "Base Types";
	
	public final static String BASE_COMPONENTS_MAP_ENTRY = "Base Components/Add Ons/Java/MapEntry";
	public final static String BASE_COMPONENTS_JMS_BLOB_MESSAGE = "Base Components/Add Ons/JMS/JMSBlobMessage";
	public final static String BASE_COMPONENTS_JMS_STRING_MESSAGE = "Base Components/Add Ons/JMS/JMSStringMessage";
	public final static String BASE_COMPONENTS_REST_NORESPONSEBODY = "Base Components/Add Ons/REST/NoResponseBody";
	
	public final static String PROPERTY_ALIAS = "alias";
	public final static String PROPERTY_BOOT = "boot";
	public final static String PROPERTY_DEPLOY = "deploy";
	public final static String PROPERTY_JMS_CONNECTION_FACTORY = "jmsConnectionFactory";

	private Helpers helpers;
	private Map<String, BridgeClass> bridgeClasses;
	/**
	 * Each list holds the artifacts added by addArtifactTemporarly under that stereotype;
	 * getTemporarlyArtifacts also stores an empty list for any stereotype it is asked about.
	 */
	private Map<BridgeStereotype, List<DeploymentElement> > temporarlyArtifacts = new HashMap<BridgeStereotype, List<DeploymentElement>>();
	/**
	 * Filled lazily by findExistingNodes, one entry per node stereotype; findServer treats fewer
	 * than three entries as a sign that some server lists are still missing.
	 */
	private Map<BridgeStereotype, List<BridgeNode> > serverMap;
	/**
	 * Subset of bridgeClasses, keyed the same way by XMI ID, that holds only classes registered
	 * from the base types package with a name in simpleTypeNames.
	 */
	private Map<String, BridgeClass> simpleTypes;

	/**
	 * Matched against a class's name during registration; Any, Array and Blob are left out, so
	 * those base types never count as simple.
	 */
	private static List<String> simpleTypeNames = new ArrayList<String>();
	static {
		simpleTypeNames.add("Boolean");
		simpleTypeNames.add("DateTime");
		simpleTypeNames.add("Float");
		simpleTypeNames.add("Integer");
		simpleTypeNames.add("String");
	}

	/**
	 * temporarlyArtifacts is already created at its declaration, so only the other three maps are
	 * set up here.
	 */
	protected ElementHelper(Helpers helpers) {
		this.helpers = helpers;
		this.bridgeClasses = new HashMap<String, BridgeClass>();
		this.simpleTypes = new HashMap<String, BridgeClass>();
		this.serverMap = new HashMap<BridgeStereotype, List<BridgeNode>>();
	}
	
	protected Helpers getHelpers() {
		return this.helpers;
	}
	
	public abstract ActionState getActionState(String id);
	
	protected abstract boolean doSelectElementInContainmentTree(String xmiID);

	protected abstract boolean doSelectElement(String xmiID, boolean focus) throws AmbiguousOperationException;
	
	public abstract boolean checkBreakpoint(Breakpoint bp);
	protected abstract void doUpdateBreakpointAnnotation(Breakpoint bp);
	protected abstract void doRemoveBreakpointAnnotation(Breakpoint bp);
	protected abstract void doUpdateBreakpointAnnotations(Collection<? extends Breakpoint> breakpoints);
	protected abstract void doRemoveBreakpointAnnotations(Collection<? extends Breakpoint> breakpoints);
	
	public abstract BridgeClass findType(String basetypeName);
	public abstract BridgeClass findBaseType(String baseName, String ID);
	public abstract List<DeploymentElement> getExistingAliases();
	public abstract ArrayList<String> getDeploymentDiagramNames();
	public abstract List<String> getComponentDiagramNames();
	public abstract List<BridgeNodeInstance> findExistingNodeInstances(BridgeStereotype nodeType);
	public abstract List<UmlElement> findExistingTypes();
	public abstract List<UmlElement> findExistingTypes(BridgeStereotype clusterStereotype);
	public abstract List<UmlElement> findExistingTypes(BridgeStereotype clusterStereotype, boolean includeInterfaces);
	public abstract List<UmlElement> findExistingTypes(BridgeStereotype clusterStereotype, boolean includeInterfaces, boolean searchForNamedElement);
	public abstract List<ClassifierElement> getExistingClassifier(BridgeStereotype incompatibleCallbackClassStereotype);
	public abstract ArrayList<DeploymentElement> getExistingArtifacts(String alias);
	public abstract List<DeploymentElement> getExistingArtifacts(BridgeStereotype artifact);
	public abstract List<DeploymentElement> getExistingArtifacts(BridgeStereotype artifact, boolean systemArtifact);
	public abstract List<String> getExistingElementNames(BridgeStereotype stereotype);
	public abstract List<UmlElement> getExistingElements(BridgeStereotype stereotype);
	public abstract List<UmlElement> getExistingSignals();
	public abstract ArrayList<UmlElement> findE2EComponentTemplates(BridgeStereotype stereotype, boolean includeSubclasses);
	public abstract ArrayList<UmlElement> findE2EDeploymentTemplates(BridgeStereotype stereotype, boolean includeSubclasses);
	public abstract ArrayList<UserTemplate> findUserTemplates(BridgeStereotype artifactTemplate);
	public abstract Object getSystemValue(Property property);
	public abstract ComponentDiagram findDefiningComponentDiagram(DeploymentElement artifact);
	public abstract ArrayList<ComponentDiagram> getUnloadedComponentDiagrams(ComponentDiagram componentDiagram);
	public abstract ArrayList<ComponentDiagram> getUnloadedLibraryDiagrams(ComponentDiagram componentDiagram);
	public abstract ArrayList<DeploymentDiagram> getUnloadedDeploymentDiagrams(DeploymentDiagram deploymentDiagram);
	public abstract DeploymentDiagram createDeploymentDiagram(Object value);
	public abstract void setDefiningLibraryDiagram(DeploymentDiagram deploymentDiagram);
	public abstract ArrayList<UmlElement> findAllElements(BridgePackage rootPackage);
	public abstract ArrayList<UmlElement> findAllElements(@SuppressWarnings("unchecked") Class... type);
	public abstract DeploymentElement findDeploymentElement(String id);
	
	protected abstract BridgeClass createBridgeClass(String xmiID, Object value, BridgeStereotype bridgeStereotype);
	
	public abstract void createArtifactReference(DeploymentElement artifact) throws Exception;
	public abstract void createClassReference(ClassifierElement classref) throws Exception;
	public abstract void createComponentReference(BridgeComponent component) throws Exception;
	public abstract void createDependency(BridgeDependency dependency) throws Exception;
	public abstract void createRealizationReference(BridgeRealization realization) throws Exception;
	public abstract void createUsageReference(BridgeUsage usage) throws Exception;
	public abstract void createGeneralizationReference(Generalization generalization) throws Exception;
	public abstract void checkReferences(UmlElement uml) throws Exception;
	
	public abstract void createSession(String name);
	public abstract void closeSession();
	public abstract void cancelSession();
	public abstract boolean isSessionCreated();
	
	/**
	 * The caller gets the result in both paths. Off the dispatch thread, get() blocks the calling
	 * thread until the queued task has run. An interrupt restores the thread's interrupt flag and
	 * returns false. An AmbiguousOperationException thrown inside the task is unwrapped from the
	 * ExecutionException and rethrown; any other failure gives false.
	 */
	public boolean selectElement(String xmiID, boolean focus) throws AmbiguousOperationException {
		boolean success = false;
		
		if(SwingUtilities.isEventDispatchThread()) {
			success = doSelectElement(xmiID, focus);
		} else {
			ElementSelector elementSelector = new ElementSelector(this, xmiID, focus);
			SwingUtilities.invokeLater(elementSelector);
			try {
				// The Callable returns an autoboxed Boolean, which is unboxed here.
				success = elementSelector.get().booleanValue();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException ex) {
				if(ex.getCause() instanceof AmbiguousOperationException)
					throw (AmbiguousOperationException)ex.getCause();
			}
		}
		
		return success;
	}

	/**
	 * Follows the same dispatch as selectElement, except that every failure from the queued task,
	 * including an interrupt, ends as a false return.
	 */
	public boolean selectElementInContainmentTree(String xmiID) {
		boolean success = false;
		
		if(SwingUtilities.isEventDispatchThread()) {
			success = doSelectElementInContainmentTree(xmiID);
		} else {
			InTreeElementSelector elementSelector = new InTreeElementSelector(this, xmiID);
			SwingUtilities.invokeLater(elementSelector);
			try {
				success = elementSelector.get().booleanValue();
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException ex) {
			}
		}
		
		return success;
	}
	
	/**
	 * A null breakpoint is ignored. Off the dispatch thread the caller does not wait, and the
	 * task's result is never read, so an exception thrown by the annotation step does not reach
	 * the caller.
	 */
	public void updateBreakpointAnnotation(Breakpoint breakpoint) {
		if(breakpoint != null) {
			if(SwingUtilities.isEventDispatchThread())
				doUpdateBreakpointAnnotation(breakpoint);
			else
				SwingUtilities.invokeLater(new BreakpointAnnotator(this, breakpoint, false));
		}
	}
	
	public void removeBreakpointAnnotation(Breakpoint bp) {
		if(bp != null) {
			if(SwingUtilities.isEventDispatchThread())
				doRemoveBreakpointAnnotation(bp);
			else
				SwingUtilities.invokeLater(new BreakpointAnnotator(this, bp, true));
		}
	}
	
	/**
	 * A null list is ignored, while an empty list is still passed on to the subclass. The list is
	 * given to the queued task as is and is read when the task runs.
	 */
	public void updateBreakpointAnnotations(List<? extends Breakpoint> breakpoints) {
		if(breakpoints != null) {
			if(SwingUtilities.isEventDispatchThread())
				doUpdateBreakpointAnnotations(breakpoints);
			else
				SwingUtilities.invokeLater(new BreakpointAnnotator(this, breakpoints, false));
		}
	}
	
	public void removeBreakpointAnnotations(List<? extends Breakpoint> breakpoints) {
		if(breakpoints != null) {
			if(SwingUtilities.isEventDispatchThread())
				doRemoveBreakpointAnnotations(breakpoints);
			else
				SwingUtilities.invokeLater(new BreakpointAnnotator(this, breakpoints, true));
		}
	}
	
	/**
	 * Uses reflection to call the public constructor of type that takes a single String, passing
	 * id. If there is no such constructor or it throws, the exception is logged and null is
	 * returned, so callers must check for null.
	 */
	public <T> T createValue(String id, Class<T> type) {
		T value = null;
		try {
			Constructor<T> constructor = type.getConstructor(String.class);
			value = constructor.newInstance(id);
		} catch(Exception ex) {
			Logging.logger.severe("Caught a " + ex.getClass().getName() + ": " + ex.getMessage());
			Logging.logger.throwing(getClass().getName(), "createValue", ex);
		}

		return value;
	}
	
	/**
	 * After this, getBridgeClass calls createBridgeClass again for every ID, and findServer
	 * rebuilds the built-in server lists.
	 */
	public void reset() {
		this.bridgeClasses.clear();
		this.temporarlyArtifacts.clear();
		this.serverMap.clear();
		this.simpleTypes.clear();
	}

	/**
	 * A cache hit returns the stored class and ignores value and stereotype. On a miss the
	 * subclass creates the class and it is registered under its own getXmiID(). Later calls hit
	 * the cache only when that XMI ID equals the ID passed here.
	 */
	public BridgeClass getBridgeClass(String ID, Object value, BridgeStereotype stereotype) {
		BridgeClass result = this.bridgeClasses.get(ID);
		if(result == null) {
			result = createBridgeClass(ID, value, stereotype);
			registerBridgeClass(result);
		}
		return result;
	}
	
	public BridgeClass getBridgeClass(String ID) {
		return this.bridgeClasses.get(ID);
	}
	
	/**
	 * The same artifact can be added more than once, because lists allow duplicates. For an
	 * archive stereotype each child is cast to DeploymentElement and added through this same
	 * method, so nested archives also add their own children.
	 */
	public void addArtifactTemporarly(DeploymentElement artifact) {
		List<DeploymentElement> artifacts = this.temporarlyArtifacts.get(artifact.getStereotype());
		if(artifacts == null) {
			artifacts = new ArrayList<DeploymentElement>();
			this.temporarlyArtifacts.put(artifact.getStereotype(), artifacts);
		}
		artifacts.add(artifact);
		if(artifact.getStereotype().isArchive()) {
			for(UmlElement child: artifact.getAllChildren()) {
				addArtifactTemporarly((DeploymentElement)child);
			}
		}
	}
	
	/**
	 * Never returns null. A missing list is created and stored, so anything the caller adds to it
	 * stays in the cache.
	 */
	public List<DeploymentElement> getTemporarlyArtifacts(BridgeStereotype stereotype) {
		List<DeploymentElement> artifacts = this.temporarlyArtifacts.get(stereotype);

		if(artifacts == null) {
			artifacts = new ArrayList<DeploymentElement>();
			this.temporarlyArtifacts.put(stereotype, artifacts);
		}
		
		return artifacts;
	}

	/**
	 * Fewer than three map entries, for example zero after reset, trigger createServerLists. That
	 * builds the lists for E2EBridgeServer (Windows, Linux, AIX), BackendServer (one node named
	 * BackendServer) and E2EProxyServer (empty). The lists are scanned in HashMap order and the
	 * first exact, case-sensitive name match is returned, or null if none matches. Example:
	 * "Linux" is found in the E2EBridgeServer list.
	 */
	public BridgeNode findServer(String name) {
		BridgeNode results = null;
		if(this.serverMap.size() < 3) {
			createServerLists();
		}
		Iterator<List<BridgeNode> > nodeLists = this.serverMap.values().iterator();
		while(nodeLists.hasNext() && results == null) {
			List<BridgeNode> nodes = nodeLists.next();
			int length = nodes.size();
			for(int i = 0; i < length && results == null; i++) {
				if(nodes.get(i).getName().equals(name))
					results = nodes.get(i);
			}
		}
		
		return results;
	}

	/**
	 * Built at most once per stereotype until reset. Every later call returns the same cached list
	 * instance.
	 */
	public List<BridgeNode> findExistingNodes(BridgeStereotype type) {
		List<BridgeNode> elements = this.serverMap.get(type);
		if(elements == null) {
			elements = createNodeList(type);
			this.serverMap.put(type, elements);
		}
		
		return elements;
	}

	/**
	 * Looks up the class by XMI ID, so it is true only for classes that passed the simple-type
	 * test in registerBridgeClass since the last reset.
	 */
	public boolean isSimpleType(BridgeClass type) {
		return this.simpleTypes.containsKey(type.getXmiID());
	}

	/**
	 * Chooses the list by stereotype name. E2EProxyServer and any unknown name give an empty list,
	 * which findExistingNodes still caches.
	 */
	protected List<BridgeNode> createNodeList(BridgeStereotype stereotype) {
		List<BridgeNode> elements = new ArrayList<BridgeNode>();
		if(stereotype.getName().equals("E2EBridgeServer")) {
			createBridgeServerList(elements);
		} else if(stereotype.getName().equals("BackendServer")) {
			createBackendServerList(elements);
		} else if(stereotype.getName().equals("E2EProxyServer")) {
			
		}
		
		return elements;
	}

	/**
	 * Adds three nodes of the E2EBridgeServer stereotype, each with an empty comment.
	 */
	protected void createBridgeServerList(List<? super BridgeNode> serverList) {
		BridgeStereotype nodeType = getHelpers().getStereotypeFactory().getStereotype("E2EBridgeServer");
		BridgeNode node = new BridgeNode("Windows", new Comment("", getHelpers()), nodeType, getHelpers());
		serverList.add(node);
		node = new BridgeNode("Linux", new Comment("", getHelpers()), nodeType, getHelpers());
		serverList.add(node);
		node = new BridgeNode("AIX", new Comment("", getHelpers()), nodeType, getHelpers());
		serverList.add(node);
	}

	protected void createBackendServerList(List<? super BridgeNode> serverList) {
		BridgeStereotype nodeType = getHelpers().getStereotypeFactory().getStereotype("BackendServer");
		BridgeNode node = new BridgeNode("BackendServer", new Comment("", getHelpers()), nodeType, getHelpers());
		serverList.add(node);
	}

	/**
	 * Builds only the lists whose stereotype has no entry yet. The entry is looked up with the
	 * stereotype object returned by the factory, so the map's key matching relies on equals and
	 * hashCode of BridgeStereotype.
	 */
	private void createServerLists() {
		BridgeStereotype stereotype = getHelpers().getStereotypeFactory().getStereotype("E2EBridgeServer");
		if(this.serverMap.get(stereotype) == null)
			findExistingNodes(stereotype);
			
		stereotype = getHelpers().getStereotypeFactory().getStereotype("BackendServer");
		if(this.serverMap.get(stereotype) == null)
			findExistingNodes(stereotype);
		
		stereotype = getHelpers().getStereotypeFactory().getStereotype("E2EProxyServer");
		if(this.serverMap.get(stereotype) == null)
			findExistingNodes(stereotype);
	}

	/**
	 * The first class registered under an XMI ID stays, and later ones with the same ID are
	 * ignored. A class counts as simple only when its owning package is named Base Types and its
	 * name is one of the five simple names. Example: Integer in Base Types is simple, while Array
	 * in Base Types or Integer in another package is not.
	 */
	protected void registerBridgeClass(BridgeClass bridgeClass) {
		if(!this.bridgeClasses.containsKey(bridgeClass.getXmiID())) {
			this.bridgeClasses.put(bridgeClass.getXmiID(), bridgeClass);

			if(bridgeClass.getOwningPackage() != null && bridgeClass.getOwningPackage().getName().equals(BASETYPES_PACKAGE) &&
				ElementHelper.simpleTypeNames.contains(bridgeClass.getName()) &&
				!this.simpleTypes.containsKey(bridgeClass.getXmiID())) {
					this.simpleTypes.put(bridgeClass.getXmiID(), bridgeClass);
			}
		}
	}
	
	/**
	 * Wraps doSelectElement in a FutureTask so it can be queued on the dispatch thread. The caller
	 * then waits with get(), which reports any exception as an ExecutionException.
	 */
	private static class ElementSelector extends FutureTask<Boolean> {
		public ElementSelector(final ElementHelper helper, final String xmiID, final boolean focus) {
			super(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return helper.doSelectElement(xmiID, focus);
				}
			});
		}
	}
	
	/**
	 * Same wrapping as ElementSelector, for doSelectElementInContainmentTree.
	 */
	private static class InTreeElementSelector extends FutureTask<Boolean> {
		public InTreeElementSelector(final ElementHelper helper, final String xmiID) {
			super(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return helper.doSelectElementInContainmentTree(xmiID);
				}
			});
		}
	}
	
	/**
	 * Covers all four annotation operations: the remove flag chooses between the remove and update
	 * calls, and this constructor takes a collection of breakpoints.
	 */
	private static class BreakpointAnnotator extends FutureTask<Void> {
		public BreakpointAnnotator(final ElementHelper helper, final Collection<? extends Breakpoint> breakpoints, final boolean remove) {
			super(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if(remove)
						helper.doRemoveBreakpointAnnotations(breakpoints);
					else
						helper.doUpdateBreakpointAnnotations(breakpoints);
					
					return null;
				}
			});
		}
		
		/**
		 * Single-breakpoint variant; the task returns null because no result is needed.
		 */
		public BreakpointAnnotator(final ElementHelper helper, final Breakpoint breakpoint, final boolean remove) {
			super(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					if(remove)
						helper.doRemoveBreakpointAnnotation(breakpoint);
					else
						helper.doUpdateBreakpointAnnotation(breakpoint);
					
					return null;
				}
			});
		}
	}
}
