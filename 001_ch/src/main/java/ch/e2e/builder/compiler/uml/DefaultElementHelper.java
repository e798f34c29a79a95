/*
 * Supplies the model-element services of a UML helper from in-memory EBM model elements rather
 * than from an editor. Most query, selection, breakpoint, reference and session operations do
 * nothing and return false, null or new empty lists. Type lookup works in three steps: getFindInfo
 * splits a qualified name, the packages factory resolves the package, and createBridgeClass turns
 * the matching EBM element into a registered BridgeClass. Base types are built as classes of a
 * base module that is loaded once, and each carries a dummy attribute. Component and deployment
 * templates are built on demand and cached per stereotype in templatesMap, which reset clears.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.build.types.Breakpoint;
import ch.e2e.builder.compiler.models.EBMClass;
import ch.e2e.builder.compiler.models.EBMElement;
import ch.e2e.builder.compiler.models.EBMEnumeration;
import ch.e2e.builder.compiler.models.EBMPackage;
import ch.e2e.builder.compiler.models.EBMSignal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultElementHelper extends ElementHelper {

	public DefaultElementHelper(Helpers helpers) {
		super(helpers);
	}

	/**
	 * Selection in a containment tree or element view is not available here, so both selection
	 * hooks report false without looking at the id.
	 */
	@Override
	protected boolean doSelectElementInContainmentTree(String xmiId) {
		return false;
	}

	@Override
	protected boolean doSelectElement(String xmiId, boolean annotate) throws AmbiguousOperationException {
		return false;
	}


	/**
	 * Breakpoints are never matched to an element, so this always answers false.
	 */
	@Override
	public boolean checkBreakpoint(Breakpoint breakpoint) {
		return false;
	}


	@Override
	public ArrayList<UmlElement> findAllElements(Class... referenceTypes) {
		return new ArrayList<>();
	}


	/**
	 * The four breakpoint annotation hooks below leave the model untouched.
	 */
	@Override
	protected void doUpdateBreakpointAnnotation(Breakpoint breakpoint) {
		
	}


	@Override
	protected void doRemoveBreakpointAnnotation(Breakpoint breakpoint) {
		
	}


	@Override
	protected void doUpdateBreakpointAnnotations(Collection<? extends Breakpoint> breakpoints) {
		
	}


	@Override
	protected void doRemoveBreakpointAnnotations(Collection<? extends Breakpoint> breakpoints) {
		
	}


	/**
	 * No action states are known, so every id yields null.
	 */
	@Override
	public ActionState getActionState(String xmiId) {
		return null;
	}


	@Override
	public void reset() {
		// Cached templates are dropped first so that the next findE2E…Templates call rebuilds
		// them; the base module already loaded in bridgeBase is kept.
		templatesMap.clear();
		super.reset();
	}


	/**
	 * splits a name of the form [type:][package/]name into type, package and simple name
	 */
	private FindInfo getFindInfo(String name) {
		FindInfo findInfo = new FindInfo();
		int index = name.indexOf(':');
		String typeInfo;
		// Without a colon the whole string is the name and the type part is empty.
		if (index == -1) {
			typeInfo = "";
			findInfo.name = name;
		} else {
			typeInfo = name.substring(0, index);
			findInfo.name = name.substring(index + 1);
		}

		// get type info...
		if (typeInfo.equals("uml-signal")) {
			findInfo.type = EBMSignal.class;
		} else {
			findInfo.type = EBMClass.class;
		}

		// get package info...
		index = findInfo.name.lastIndexOf('/');
		String packageName;
		if (index == -1) {
			packageName = "";
		} else {
			packageName = findInfo.name.substring(0, index);
			findInfo.name = findInfo.name.substring(index + 1);
		}

		// The package comes from the packages factory; its reference, when set, is the EBM package
		// that findTypeByID searches.
		findInfo.bridgePackage = getHelpers().getPackagesFactory().getPackage(packageName);
		return findInfo;
	}


	@Override
	public BridgeClass findType(String name) {
		// Delegates to findTypeByID with a null XMI id, so matching there rests on the name-based
		// searches.
		return findTypeByID(name, null);
	}

	/**
	 * returns a BridgeClass for a given name and ID
	 */
	public BridgeClass findTypeByID(String name, String xmiID) {
		BridgeClass bridgeClass = null;

		FindInfo findInfo = getFindInfo(name);

		// try package if available...
		if (findInfo.bridgePackage.getReference() != null) {
			// An id match is preferred, and the name search runs only when the id finds nothing.
			EBMElement ebmBaseType = ((EBMPackage) findInfo.bridgePackage.getReference()).findById(findInfo.type, xmiID);
			if (ebmBaseType == null) {
				// try find by name and hope for the best...
				ebmBaseType = ((EBMPackage) findInfo.bridgePackage.getReference()).find(findInfo.type, findInfo.name);
			}
			if (ebmBaseType != null) {
				// The found element is turned into a BridgeClass through getBridgeClass, keyed by
				// the element's XMI id and handed the element itself.
				bridgeClass = getBridgeClass(ebmBaseType.getXmiId(), ebmBaseType, null);
			}
		}

		// Fallback: search the children of the package by name
		if (bridgeClass == null) {
			// The child scan compares each child's name with the full name argument as passed and
			// returns the first match that is a BridgeClass; a non-class child with that name is
			// skipped.
			for (UmlElement child : findInfo.bridgePackage.getAllChildren()) {
				if (child.getName().equals(name)) {
					if (child instanceof BridgeClass) {
						return (BridgeClass) child;
					}
				}
			}
		}

		// Null when neither the EBM search nor the child scan succeeds.
		return bridgeClass;
	}

	/**
	 * Prefix to which a base type's simple name is appended to form its XMI id, for example this
	 * prefix followed by "String".
	 */
	static String BASETYPES_XMIID_PREFIX = "http://www.e2e.ch/bridge/types/";

	/**
	 * overridden to support E2E Bridge Base Modules
	 * Details see super-Doc
	 */
	@Override
	public BridgeClass findBaseType(String name, String xmiID) {
		// Each of the eight names below builds a new BridgeClass on every call, in the "Base
		// Types" package and without a stereotype; any other name goes through the ordinary
		// findTypeByID lookup.
		if (name.equals("Base Types/String")) {
			// The class gets the name "Base Types::String", because createBridgeClass turns
			// slashes into "::" when no reference is given.
			return createBaseComponentBridgeClass("Base Types/String",BASETYPES_XMIID_PREFIX+"String",null,"Base Types");
		}
		if (name.equals("Base Types/Integer")) {
			return createBaseComponentBridgeClass("Base Types/Integer",BASETYPES_XMIID_PREFIX+"Integer",null,"Base Types");
		}
		if (name.equals("Base Types/Any")) {
			return createBaseComponentBridgeClass("Base Types/Any",BASETYPES_XMIID_PREFIX+"Any",null,"Base Types");
		}
		if (name.equals("Base Types/Array")) {
			return createBaseComponentBridgeClass("Base Types/Array",BASETYPES_XMIID_PREFIX+"Array",null,"Base Types");
		}
		if (name.equals("Base Types/Blob")) {
			return createBaseComponentBridgeClass("Base Types/Blob",BASETYPES_XMIID_PREFIX+"Blob",null,"Base Types");
		}
		if (name.equals("Base Types/Boolean")) {
			return createBaseComponentBridgeClass("Base Types/Boolean",BASETYPES_XMIID_PREFIX+"Boolean",null,"Base Types");
		}
		if (name.equals("Base Types/DateTime")) {
			return createBaseComponentBridgeClass("Base Types/DateTime",BASETYPES_XMIID_PREFIX+"DateTime",null,"Base Types");
		}
		if (name.equals("Base Types/Float")) {
			return createBaseComponentBridgeClass("Base Types/Float",BASETYPES_XMIID_PREFIX+"Float",null,"Base Types");
		}
		return findTypeByID(name,xmiID);
	}


	/**
	 * Base module, loaded on first use by getBridgeBaseModule and kept for the helper's lifetime.
	 */
	private Module bridgeBase;

	/**
	 * returns the E2E Bridge Base Module loaded from installation
	 */
	private Module getBridgeBaseModule() {
		// Loading happens only once. The module comes from the model library file named in the
		// call, and its three mount point ids are then assigned as XMI ids of "E2E
		// Customizations", "Base Components" and "Base Types", so those packages carry them from
		// the first call on.
		if (bridgeBase==null) {
			bridgeBase=getHelpers().getModuleFactory().getModule(new File("/<install.root>/modelLibraries/E2E Bridge Base.xml"),"E2E Bridge Base.xml");
			bridgeBase.addMountPointId("e2e_bridge_base_types");
			bridgeBase.addMountPointId("e2e_bridge_base_components");
			bridgeBase.addMountPointId("e2e_bridge_base_customizations");
			getHelpers().getPackagesFactory().getPackage("E2E Customizations").setXmiID("e2e_bridge_base_customizations");
			getHelpers().getPackagesFactory().getPackage("Base Components").setXmiID("e2e_bridge_base_components");
			getHelpers().getPackagesFactory().getPackage("Base Types").setXmiID("e2e_bridge_base_types");
		}
		return bridgeBase;	
	}

	

	public static final String BASE_COMPONENTS_REST_PACKAGE="Base Components/Add Ons/REST";
	public static final String BASE_COMPONENTS_REST_NORESPONSEBODY_XMIID="_Base_Components__Add_Ons__REST__NoResponseBody";

	/**
	 * does not need any other BridgeComponent
	 */
	private BridgeClass getDummyComponentClass() {
		// A new Dummy class is built on each call. It has no XMI id and is not registered, sits in
		// "Base Components" of the base module, and is named "Base Components::Dummy".
		BridgeClass componentClass=createBridgeClass("Base Components/Dummy",null,null);
		componentClass.setOwningPackage(getHelpers().getPackagesFactory().getPackage("Base Components"));
		componentClass.setModule(getBridgeBaseModule());
		return componentClass;	
	}
	

	/**
	 * creates a BridgeClass belonging to the E2E Bridge Base Module
	 */
	protected BridgeClass createBaseComponentBridgeClass(String qualifiedName,String xmiId, BridgeStereotype stereotype, String packageName) {
		// Called with a null reference, so the class is created from the qualified name only and
		// not registered; owning package, XMI id and module are therefore set here.
		BridgeClass bridgeClass=createBridgeClass(qualifiedName,null,stereotype);
		bridgeClass.setOwningPackage(getHelpers().getPackagesFactory().getPackage(packageName));
		bridgeClass.setXmiID(xmiId);
		// Every base class gets one attribute named "dummy", typed by its own new Dummy class.
		BridgeAttribute bridgeAttribute = new BridgeAttribute("dummy", new Comment("",getHelpers()),null,getHelpers());
		bridgeAttribute.setTypeClass(getDummyComponentClass());
		bridgeClass.addAttribute(bridgeAttribute);
		bridgeClass.setModule(getBridgeBaseModule());
		return bridgeClass;
	}

	


	/**
	 * The alias, diagram name, classifier and node-instance queries below return new empty lists,
	 * never null.
	 */
	@Override
	public List<DeploymentElement> getExistingAliases() {
		return new ArrayList<>();
	}

		
	@Override
	public List<String> getComponentDiagramNames() {
		return new ArrayList<>();
	}

	@Override
	public ArrayList<String> getDeploymentDiagramNames() {
		return new ArrayList<>();
	}

	@Override
	public List<ClassifierElement> getExistingClassifier(BridgeStereotype stereotype) {
		return new ArrayList<>();
	}

	/**
	 * for now always returns empty list...
	 */
	@Override
	public List<BridgeNodeInstance> findExistingNodeInstances(BridgeStereotype stereotype) {
		return new ArrayList<>();
	}

		
	/**
	 * The overloads chain down to the three-argument form, which returns null rather than a list,
	 * so callers of any of them must handle null.
	 */
	@Override
	public List<UmlElement> findExistingTypes(BridgeStereotype bridgeStereotype) {
		return findExistingTypes(bridgeStereotype, true);
	}

	@Override
	public List<UmlElement> findExistingTypes(BridgeStereotype bridgeStereotype, boolean checkManifestation) {
		return findExistingTypes(bridgeStereotype, true, false);
	}

	@Override
	public List<UmlElement> findExistingTypes(BridgeStereotype bridgeStereotype, boolean checkManifestation,	boolean excludeFinalSpecialization) {
		return null;
	}


	@Override
	public List<String> getExistingElementNames(BridgeStereotype stereotype) {
		return new ArrayList<>();
	}

	@Override
	public List<UmlElement> getExistingElements(BridgeStereotype bridgeStereotype) {
		return new ArrayList<>();
	}

	@Override
	public List<UmlElement> getExistingSignals() {
		return new ArrayList<>();
	}

		
	@Override
	public ArrayList<DeploymentElement> getExistingArtifacts(String deploymentTypeKey) {
		// The key is resolved to a stereotype first, and the stereotype form then yields an empty
		// list.
		return getExistingArtifacts(getHelpers().getStereotypeFactory().getStereotype(deploymentTypeKey));
	}

	@Override
	public ArrayList<DeploymentElement> getExistingArtifacts(BridgeStereotype deploymentType) {
		return new ArrayList<>();
	}

	@Override
	public ArrayList<DeploymentElement> getExistingArtifacts(BridgeStereotype deploymentType, boolean hideInOldWizard) {
		return new ArrayList<>();
	}

	@Override
	public ArrayList<UserTemplate> findUserTemplates(BridgeStereotype stereotype) {
		return new ArrayList<>();
	}

	@Override
	public ArrayList<UmlElement> findE2EDeploymentTemplates(BridgeStereotype stereotype, boolean checkManifestation) {
		// Deployment and component templates share templatesMap. Whichever of the two methods runs
		// first for a stereotype fixes the cached list: filtered if it is this one, unfiltered if
		// it is findE2EComponentTemplates.
		ArrayList<UmlElement> templates = templatesMap.get(stereotype);
		if (templates == null) {
			BridgeStereotype templateType = getHelpers().getStereotypeFactory().getStereotype("E2EArtifactTemplate");

			templates = createTemplates(stereotype);
			// ensure that only templates are returns which have the E2EArtifactTemplate stereotype...
			ArrayList<UmlElement> templatesToRemove = new ArrayList<>();
			// Templates lacking the E2EArtifactTemplate stereotype are gathered first and removed
			// afterwards, since removing them during the loop would break the iteration.
			for (UmlElement template : templates) {
				if (!template.hasStereotype(templateType)) {
					templatesToRemove.add(template);
				}
			}
			templates.removeAll(templatesToRemove);
			// The filtered list is cached, so later calls for this stereotype skip both creation
			// and filtering.
			templatesMap.put(stereotype, templates);
		}

		return templates;
	}

	@Override
	public ArrayList<UmlElement> findE2EComponentTemplates(BridgeStereotype stereotype, boolean checkManifestation) {

		ArrayList<UmlElement> templates = templatesMap.get(stereotype);
		if (templates == null) {
			// No stereotype filter is applied here; for "E2EComposite" the cached list holds the
			// single "E2EBridge" template.
			templates = createTemplates(stereotype);
			templatesMap.put(stereotype, templates);
		}

		return templates;
	}

	@Override
	public Object getSystemValue(Property property) {
		return null;
	}

	@Override
	public List<UmlElement> findExistingTypes() {
		return new ArrayList<>();
	}

	public BridgeNodeInstance createBridgeNodeInstance(Object instanceSpecification) {
		return null;
	}

	@Override
	public void setDefiningLibraryDiagram(DeploymentDiagram deploymentDiagram) {
		
	}


	/**
	 * Unloaded library, component and deployment diagrams are reported as none through new empty
	 * lists; createDeploymentDiagram, findDefiningComponentDiagram and findDeploymentElement
	 * return null.
	 */
	@Override
	public ArrayList<ComponentDiagram> getUnloadedLibraryDiagrams(ComponentDiagram existingDiagram) {
		return new ArrayList<>();
	}


	@Override
	public ArrayList<ComponentDiagram> getUnloadedComponentDiagrams(ComponentDiagram diagram) {
		return new ArrayList<>();
	}


	@Override
	public DeploymentDiagram createDeploymentDiagram(Object diagramObject) {
		return null;
	}


	@Override
	public ArrayList<DeploymentDiagram> getUnloadedDeploymentDiagrams(DeploymentDiagram diagram) {
		return new ArrayList<>();
	}


	@Override
	public ComponentDiagram findDefiningComponentDiagram(DeploymentElement configuration) {
		return null;
	}


	@Override
	public ArrayList<UmlElement> findAllElements(BridgePackage owningPackage) {
		return new ArrayList<>();
	}


	@Override
	public DeploymentElement findDeploymentElement(String classifierId) {
		return null;
	}


	/**
	 * None of the reference, dependency and check hooks below writes anything to a model, and none
	 * throws, although each declares Exception.
	 */
	@Override
	public void createArtifactReference(DeploymentElement deploymentElement) throws Exception {
		
	}


	@Override
	public void createClassReference(ClassifierElement umlElement) throws Exception {
		
	}


	@Override
	public void createComponentReference(BridgeComponent umlElement) throws Exception {
		
	}


	@Override
	public void createDependency(BridgeDependency bridgeDependency) throws Exception {
		
	}


	@Override
	public void createRealizationReference(BridgeRealization umlElement) throws Exception {
		
	}


	@Override
	public void checkReferences(UmlElement element) throws Exception {
		
	}


	/**
	 * copies literals of ebmEnumeration into literals of enumeration
	 */
	private void setupEnumerationLiterals(EBMEnumeration ebmEnumeration, BridgeEnumeration enumeration) {
		// Literals are added by name only, in the order getOwnedLiterals returns them.
		for (EBMElement literal : ebmEnumeration.getOwnedLiterals()) {
			enumeration.addLiteral(literal.getName());
		}
	}


	protected BridgeStereotype getClassifierType(BridgeStereotype deploymentType) {
		// The stereotype's own classifier type wins; only when it has none is the stereotype
		// factory asked to find one.
		BridgeStereotype classifierType = deploymentType.getClassifierType();
		if (classifierType == null) {
			classifierType = getHelpers().getStereotypeFactory().findClassifierType(deploymentType);
		}
		return classifierType;
	}

	/**
	 * without reference a BridgeClass named after the id is created; otherwise the class is
	 * built from the referenced model element and registered
	 */
	@Override
	protected BridgeClass createBridgeClass(String id, Object reference, BridgeStereotype stereotype) {
		BridgeClass clazz;
		// Without a reference the id serves as the name, with slashes turned into "::", so "Base
		// Types/Float" becomes "Base Types::Float". Such classes get no reference, XMI id, package
		// or module here and are not registered, so callers set these themselves.
		if (reference == null) {
			clazz = new BridgeClass(id.replaceAll("/", "::"), new Comment("", getHelpers()), stereotype,getHelpers());
		} else {
			
			// The reference must be an EBMElement, otherwise the cast throws ClassCastException.
			EBMElement element = (EBMElement) reference;
			// The concrete kind follows the EBM element: signals become BridgeSignal, enumerations
			// become BridgeEnumeration with their literals copied, and everything else becomes a
			// plain BridgeClass named after the element.
			if (element instanceof EBMSignal) {
				clazz = new BridgeSignal(element.getName(), null, stereotype,getHelpers());
			} else if (element instanceof EBMEnumeration) {
				clazz = new BridgeEnumeration(element.getName(), null, stereotype, getHelpers());
				setupEnumerationLiterals((EBMEnumeration) element,(BridgeEnumeration) clazz);
			} else {
				clazz = new BridgeClass(element.getName(), null, stereotype, getHelpers());
			}
			
			// Reference and XMI id are set before the owning package is derived from the element's
			// EBM parent; that step needs the packages factory to be a DefaultPackagesFactory.
			clazz.setReference(element);
			clazz.setXmiID(element.getXmiId());

			((DefaultPackagesFactory)getHelpers().getPackagesFactory()).setElementPackageFromPackageable(clazz, element);

			// Every referenced class is attributed to the base module and then registered through
			// registerBridgeClass.
			clazz.setModule(getBridgeBaseModule());
			
			registerBridgeClass(clazz);
			
			// Only instances of EBMClass get the base class "Class".
			if (element instanceof EBMClass) {
				clazz.setBaseclass("Class");
			}
		}

		return clazz;
	}


	@Override
	public void createUsageReference(BridgeUsage usage) throws Exception {
		
	}


	@Override
	public void createGeneralizationReference(Generalization generalization) throws Exception {
		
	}


	/**
	 * Sessions are not tracked: create, close and cancel do nothing, and isSessionCreated always
	 * answers false.
	 */
	@Override
	public void createSession(String sessionName) {
		
	}


	@Override
	public void closeSession() {
		
	}


	@Override
	public void cancelSession() {
		
	}


	@Override
	public boolean isSessionCreated() {
		return false;
	}

	/**
	 * maps from BridgeStereotype to List of UmlElement which shall serve as template,
	 * so templates are created only once per BridgeStereotype
	 */
	private Map<BridgeStereotype, ArrayList<UmlElement>> templatesMap = new HashMap<>();

	/**
	 * creates templates for given BridgeStereotype ...
	 */
	private ArrayList<UmlElement> createTemplates(BridgeStereotype stereotype) {

		ArrayList<UmlElement> result;

		// Only a stereotype named exactly "E2EComposite" yields templates; every other stereotype
		// gets an empty list, which is cached like any other result.
		if (stereotype.getName().equals("E2EComposite")) {
			result = createConfigurationTemplates(stereotype);
		} else {
			result = new ArrayList<>();
		}

		return result;
	}

	/**
	 * creates configuration templates ...
	 * <p>
	 * In this method we create the configuration templates in memory
	 */
	private ArrayList<UmlElement> createConfigurationTemplates(BridgeStereotype stereotype) {

		ArrayList<UmlElement> result = new ArrayList<>();

		// The one configuration template is named "E2EBridge", has an empty comment and carries
		// the requested stereotype.
		ComponentTemplate configuration = new ComponentTemplate("E2EBridge",new Comment("",getHelpers()),stereotype,getHelpers());
		result.add(configuration);

		return result;
	}
	
	
	/**
	 * Result of getFindInfo: the EBM type to search (EBMClass or EBMSignal), the simple name, and
	 * the factory package that should contain it.
	 */
	public class FindInfo {
		public Class type;
		public String name;
		public BridgePackage bridgePackage;
	}

}
