/*
 * Builds the builder's stereotype objects (BridgeStereotype) from stereotypes in the EBM model and
 * registers them so that later lookups return the same objects. A stereotype is registered first.
 * Then it gets a customization read from its EBM customization: name and documentation rules,
 * operations, property defaults, children and dependencies. Its generalizations are linked next,
 * and last come property definitions that merge its own properties with inherited ones. Lookups by
 * name go to the superclass registry, and "ebm:" paths go to a local id index; either way a
 * missing stereotype is built on demand. Dependency stereotypes take a separate path that also
 * attaches supplier definitions. A fixed set of dependency names is built from hard-coded settings
 * when the model has no such stereotype.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.models.EBMClass;
import ch.e2e.builder.compiler.models.EBMCustomization;
import ch.e2e.builder.compiler.models.EBMDefaultValue;
import ch.e2e.builder.compiler.models.EBMElement;
import ch.e2e.builder.compiler.models.EBMEnumeration;
import ch.e2e.builder.compiler.models.EBMGeneralization;
import ch.e2e.builder.compiler.models.EBMHelper;
import ch.e2e.builder.compiler.models.EBMOperation;
import ch.e2e.builder.compiler.models.EBMPackage;
import ch.e2e.builder.compiler.models.EBMParameter;
import ch.e2e.builder.compiler.models.EBMProperty;
import ch.e2e.builder.compiler.models.EBMStereotype;
import ch.e2e.builder.compiler.models.EBMTypedElement;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Overrides the superclass hooks for lookup, registration, stereotype lists and dependency
 * creation, so that stereotypes and dependencies are read from the EBM model.
 */
public class DefaultStereotypeFactory extends StereotypeFactory {

	public DefaultStereotypeFactory(Helpers helpers) {
		super(helpers);
	}

	/**
	 * Names of tags, nested classes and enumerations looked up inside an EBM customization. For
	 * example, NAME_CUSTOMIZATION names the nested class whose DEFAULT, PATTERN, REQUIRED and
	 * MUSTCHANGE properties feed createNameCustomization.
	 */
	public final static String SUPPLIER = "supplier";
	public final static String DEPENDENCIES = "Dependencies";
	public final static String CHILDREN = "children";
	public final static String NAME_CUSTOMIZATION = "NameCustomization";
	public final static String DEFAULT = "default";
	public final static String PATTERN = "pattern";
	public final static String REQUIRED = "required";
	public final static String MUSTCHANGE = "mustChange";
	public final static String DOCUMENTATION_CUSTOMIZATION = "DocumentationCustomization";
	/**
	 * Tagged-value names read from the E2EOperation stereotype on each customization operation in
	 * createOperationDefinition.
	 */
	public final static String NAME_EDITABLE = "nameEditable";
	public final static String NAME_PATTERN = "namePattern";
	public final static String NAME_REQUIRED = "nameRequired";

	/**
	 * Property names that createPropertyDefinitions never turns into editable property
	 * definitions. The raw List is matched with contains(), so names must match exactly, including
	 * case.
	 */
	public final static List SKIP_PROPERTY_NAMES = Arrays.asList("base_Artifact", "base_Action", "base_Class", "base_InstanceSpecification",
			"call", "base_Dependency", "base_Operation", "base_Interface", "base_Signal", "base_Transition",
			"base_ObjectNode", "base_ObjectFlwo", "base_ControlFlow", "base_Parameter", "base_Component",
			"base_SendSignalAction", "base_AcceptEventAction", "base_CallOperationAction", "base_Package", "base_Property",
			"base_Node", "base_ObjectFlow", "base_Element", "base_SendSignalAction");
	

	@Override
	public BridgeStereotype findClassifierType(BridgeStereotype deploymentType) {
		return null;
	}

	@Override
	public BridgeParameterDefinition createParameterDefinition(BridgeAttribute attribute) {
		return null;
	}

	/**
	 * Collects into typeList the stereotypes reached through the generalizations that EBMHelper
	 * returns for general, taking each generalization's owning element. Elements that are not
	 * stereotypes are skipped. An abstract stereotype is not added, but the walk goes on through
	 * it, so its concrete descendants are still collected.
	 */
	private void addSubStereotypes(EBMStereotype general, ArrayList<BridgeStereotype> typeList) {
		for (EBMGeneralization g : EBMHelper.getGeneralizationsOf(general)) {
			EBMElement parent = g.getParent();
			if (parent instanceof EBMStereotype) {
				EBMStereotype stereotype = (EBMStereotype) parent;
				if (stereotype.isAbstract()) {
					this.addSubStereotypes(stereotype, typeList);
					continue;
				}
			} else {
				continue;
			}
			BridgeStereotype next;
			// A stereotype already registered under this name is reused; otherwise it is built and
			// registered here, so repeated walks do not create duplicate objects.
			if (isDefined(parent.getName())) {
				next = getStereotype(parent.getName());
			} else {
				next = createStereotype((EBMStereotype) parent);
				addStereotype(next);
			}
			// The contains check keeps a stereotype reached along two paths from being added
			// twice, and it ends the recursion when a concrete stereotype comes up again.
			if (!typeList.contains(next)) {
				typeList.add(next);
				this.addSubStereotypes((EBMStereotype) parent, typeList);
			}
		}
	}

	/**
	 * The collected stereotypes are sorted with Arrays.sort, which uses BridgeStereotype's natural
	 * ordering. A new mutable ArrayList is returned, so callers may change it without affecting
	 * the array.
	 */
	@Override
	protected ArrayList<BridgeStereotype> createStereotypeList(BridgeStereotype generalization) {
		ArrayList<BridgeStereotype> typeList = new ArrayList<BridgeStereotype>();
		// Precondition: generalization must have been created from an EBM stereotype, because its
		// reference is cast straight to EBMStereotype.
		EBMStereotype general = (EBMStereotype) generalization.getReference();
		this.addSubStereotypes(general, typeList);
		BridgeStereotype[] stereotypes = new BridgeStereotype[typeList.size()];
		typeList.toArray(stereotypes);
		Arrays.sort(stereotypes);
		return new ArrayList<>(Arrays.asList(stereotypes));
	}

	/**
	 * Reads the "supplier" enumeration of the customization and treats each literal name as a
	 * stereotype name. Each one becomes a DependencySupplierDefinition. Every literal must resolve
	 * to a stereotype, because supplierType is dereferenced at once to read its nodeType value.
	 */
	private void addSupplier(EBMCustomization mdCustomization, DependencyCustomization customization) {
		EBMEnumeration supplier = mdCustomization.findEnumeration(SUPPLIER);
		if (supplier != null) {
			List<EBMElement> ownedLiteral = supplier.getOwnedLiterals();
			for (EBMElement o : ownedLiteral) {
				BridgeStereotype supplierType = getStereotype(o.getName());
				DependencySupplierDefinition supplierDefinition = new DependencySupplierDefinition(supplierType);
				// try to add a node type:
				String nodeType = supplierType.getPropertyValue("nodeType");
				if (nodeType != null) {
					// if a node type was given we need to get it from the repository
					supplierDefinition.setNodeType(getStereotype(nodeType));
				}
				customization.addSupplierDefinition(supplierDefinition);
			}
		}
	}

	/**
	 * Suppliers are read only when the EBM customization carries the E2EDependencyCustomization
	 * stereotype, which must already be resolvable by name. An IllegalArgumentException is logged
	 * and swallowed, and the dependency then keeps whatever suppliers were added before the
	 * failure.
	 */
	private void setSupplierTypes(EBMCustomization ebmCustomization, DependencyCustomization customization) {
		EBMStereotype dependencyCustomization = (EBMStereotype) getStereotype("E2EDependencyCustomization").getReference();
		try {
			if (EBMHelper.hasStereotype(ebmCustomization, dependencyCustomization)) {
				addSupplier(ebmCustomization, customization);
			}
		} catch (IllegalArgumentException e) {
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(this.getClass().getName(), "setSupplierTypes", e);
		}
	}

	/**
	 * Builds a DependencyCustomization and attaches it through createCustomization, which falls
	 * back to defaults when the EBM customization is null. Suppliers are only read when a
	 * customization exists. The EBM customization is returned so that the caller can decide
	 * whether to build property definitions.
	 */
	private EBMCustomization addDependencyCustomization(BridgeStereotype stereotype) {
		EBMCustomization ebmCustomization = ((EBMStereotype) stereotype.getReference()).getCustomization();
		DependencyCustomization customization = new DependencyCustomization();
		this.createCustomization(ebmCustomization, stereotype, customization);
		// add the supplier types
		if (ebmCustomization != null) {
			setSupplierTypes(ebmCustomization, customization);
		}
		return ebmCustomization;
	}

	/**
	 * Dependency counterpart of createStereotype(EBMStereotype). createBridgeStereotype registers
	 * the new object before anything else is read. A stereotype without an EBM customization gets
	 * no property definitions. Each non-null general is built through this same method,
	 * recursively up the chain, and passed to setGeneralization.
	 */
	BridgeStereotype createDependency(EBMStereotype ebmStereotype) {
		BridgeStereotype bridgeStereotype = createBridgeStereotype(ebmStereotype);
		EBMCustomization customization = addDependencyCustomization(bridgeStereotype);
		// ok, lets create the properties:
		if (customization != null) {
			HashMap<String, PropertyDefinition> properties = createPropertyDefinitions(ebmStereotype, bridgeStereotype, customization);
			bridgeStereotype.setPropertyDefinitions(properties);
		}
		for (EBMGeneralization generalization : ebmStereotype.getGeneralizations()) {
			EBMStereotype general = (EBMStereotype) EBMHelper.getGeneralizationGeneral(generalization);
			if (general != null) {
				bridgeStereotype.setGeneralization(this.createDependency(general));
			}
		}
		return bridgeStereotype;
	}

	@Override
	protected BridgeStereotype createDependency(String name) {
		EBMStereotype ebmStereotype = EBMHelper.getStereotype(name);
		BridgeStereotype result = null;
		if (ebmStereotype == null) {
			switch (name) {
			case "FileSystemAdapterDependency":
				result = this.createFileSystemAdapterDependency();
				break;
			case "JMSDependency":
				result = this.createJMSAdapterDependency();
				break;
			case "POP3AdapterDependency":
				result = this.createPOP3AdapterDependency();
				break;
			case "SAPRFCAdapterDependency":
				result = this.createSAPRFAdapterDependency();
				break;
			case "SAPRFCGatewayDependency":
				result = this.createSAPRFGatewayDependency();
				break;
			case "SMTPAdapterDependency":
				result = this.createSMTPAdapterDependency();
				break;
			case "SOAPAdapterDependency":
				result = this.createSOAPAdapterDependency();
				break;
			case "SQLAdapterDependency":
				result = this.createSQLAdapterDependency();
				break;
			case "URLAdapterDependency":
				result = this.createURLAdapterDependency();
				break;
			}
		} else {
			result = createDependency(ebmStereotype);
		}
		return result;
	}

	/**
	 * Index of registered stereotypes keyed by their EBM id. getStereotype looks up the whole
	 * "ebm:" path as the key, so a hit needs the id in that prefixed form.
	 */
	private HashMap<String, BridgeStereotype> stereotypesEbmId = new HashMap<>();
	/**
	 * Lazily resolved E2EComponentCustomization stereotype. If the lookup returns null, it is
	 * retried on the next call because the field stays null.
	 */
	private EBMStereotype componentCustomizationType;
	/**
	 * Module assigned to every stereotype built from the model; it is loaded once by
	 * getBridgeBaseModule.
	 */
	private Module bridgeProfile;

	@Override
	public void addStereotype(BridgeStereotype stereotype) {
		super.addStereotype(stereotype);
		if (stereotype.getEbmId() != null) {
			stereotypesEbmId.put(stereotype.getEbmId(), stereotype);
		}
	}

	@Override
	public BridgeStereotype getStereotype(String path) {
		if (path == null) {
			return null;
		}
		BridgeStereotype stereotype;
		// get an ebm, if the name is ebm:<id>
		if (path.startsWith("ebm:")) {
			stereotype = stereotypesEbmId.get(path);
			if (stereotype == null) {
				// If the model has no element for this id, the result stays null and nothing is
				// registered, so a later call tries again.
				stereotype = createStereotype(path);
				if (stereotype != null) {
					addStereotype(stereotype);
					getHelpers().getPackagesFactory().setStereotypePackage(stereotype);
				}
			}
		} else {
			stereotype = super.getStereotype(path);
		}
		return stereotype;
	}

	/**
	 * Maps EBM type names, as returned by getTypeName, to the Java value class of a property
	 * definition. For example, "double", "float" and "Float" all give Double, and "Interface",
	 * "Class" and "Signal" all give BridgeClass. A type name missing here gives a null value class
	 * in createPropertyDefinition.
	 */
	public static final Map<String, Class> class2class = new HashMap<>();

	static {
		class2class.put("Stereotype", String.class);
		class2class.put("String", String.class);
		class2class.put("Integer", Integer.class);
		class2class.put("int", Integer.class);
		class2class.put("double", Double.class);
		class2class.put("float", Double.class);
		class2class.put("Float", Double.class);
		class2class.put("Boolean", Boolean.class);
		class2class.put("boolean", Boolean.class);
		class2class.put("ActionScript", ActionScript.class);
		class2class.put("SQLStatement", SQLStatement.class);
		class2class.put("Classifier", ClassifierElement.class);
		class2class.put("Password", PasswordProperty.class);
		class2class.put("Interface", BridgeClass.class);
		class2class.put("Class", BridgeClass.class);
		class2class.put("Signal", BridgeClass.class);
		class2class.put("Text", Text.class);
	}

	/**
	 * Creates the bridge object with an empty description, links it to its EBM stereotype,
	 * registers it, assigns its package and the base profile module, and copies the XMI id. Only
	 * metaclass hrefs with the "uml:UML.xmi#" prefix become base classes, stored without the
	 * prefix, so "uml:UML.xmi#Class" is added as "Class"; other hrefs are ignored.
	 */
	private BridgeStereotype createBridgeStereotype(EBMStereotype stereotype) {
		String name = stereotype.getName();
		String description = "";
		BridgeStereotype bridgeStereotype = new BridgeStereotype(name, description, getHelpers());
		// always add the stereotype before creating anything else
		bridgeStereotype.setReference(stereotype);
		this.addStereotype(bridgeStereotype);
		getHelpers().getPackagesFactory().setStereotypePackage(bridgeStereotype);
		bridgeStereotype.setModule(getBridgeBaseModule());
		bridgeStereotype.setXmiID(stereotype.getXmiId());
		List<EBMElement> baseClasses = stereotype.getMetaClasses();
		for (EBMElement o : baseClasses) {
			if (o.getHref().startsWith("uml:UML.xmi#")) {
				bridgeStereotype.addBaseclass(o.getHref().substring("uml:UML.xmi#".length()));
			}
		}
		return bridgeStereotype;
	}

	/**
	 * Used for stereotypes without an EBM customization. It sets an empty default name with
	 * pattern ".*", which matches any name, neither required nor must-change, and an empty
	 * documentation with the same flags.
	 */
	protected void fillCustomizationDefaults(Customization customization) {
		customization.setElementName(new Name("", ".*", false, false));
		customization.setElementDescription(new Documentation("", false, false));
	}

	private EBMStereotype getComponentCustomizationType() {
		if (componentCustomizationType == null) {
			componentCustomizationType = EBMHelper.getStereotype("E2EComponentCustomization");
		}
		return componentCustomizationType;
	}

	/**
	 * Reads the first value of tag on the customization. Only a value that is an EBM stereotype is
	 * turned into a bridge stereotype (reused or built); any other value or none gives null.
	 */
	private BridgeStereotype findStereotype(EBMCustomization ebmCustomization, EBMStereotype dependencyCustomization, String tag) {
		Object value = EBMHelper.getStereotypePropertyFirst(ebmCustomization, dependencyCustomization, tag);
		if (value instanceof EBMStereotype) {
			return getStereotype((EBMStereotype) value);
		}
		return null;
	}

	/**
	 * Scans only the stereotypes owned directly by parent and keeps the customizations that carry
	 * the E2EComponentCustomization stereotype. Stereotypes without a customization are skipped.
	 */
	private ArrayList<EBMCustomization> findAllComponentCustomizations(EBMPackage parent) {
		ArrayList<EBMCustomization> result = new ArrayList<>();
		EBMStereotype customizationStereotype = getComponentCustomizationType();
		parent.getStereotypes();
		Collection<EBMStereotype> suspects = parent.getStereotypes();
		for (EBMStereotype ebmStereotype : suspects) {
			EBMCustomization ebmCustomization = ebmStereotype.getCustomization();
			if (ebmCustomization != null) {
				if (EBMHelper.hasStereotype(ebmCustomization, customizationStereotype)) {
					result.add(ebmCustomization);
				}
			}
		}
		return result;
	}

	/**
	 * A component customization names its deployment stereotype through its own deploymentType
	 * tag. For any other customization, when searchClassifier is set, the package two levels up
	 * (customization, then stereotype, then package) is searched for a component customization
	 * whose deploymentType has this stereotype's name. That customization's customizationTarget
	 * becomes the classifier type. Example: stereotype X has a plain customization, and a sibling
	 * component customization has deploymentType X and customizationTarget Y, so X gets classifier
	 * type Y.
	 */
	private void setDeploymentAndClassifierType(EBMCustomization ebmCustomization, BridgeStereotype bridgeStereotype, boolean searchClassifier) {
		EBMStereotype compCustomizationType = getComponentCustomizationType();
		if (EBMHelper.hasStereotype(ebmCustomization, compCustomizationType)) {
			BridgeStereotype deploymentStereotype = findStereotype(ebmCustomization, compCustomizationType, "deploymentType");
			if (deploymentStereotype != null) {
				bridgeStereotype.setDeploymentType(deploymentStereotype);
			}
		} else if (searchClassifier) {
			// Precondition: the grandparent of the customization must be an EBMPackage, or the
			// cast throws a ClassCastException.
			ArrayList<EBMCustomization> componentCustomizations = this.findAllComponentCustomizations((EBMPackage) ebmCustomization.getParent().getParent());
			BridgeStereotype classifierType = null;
			for (EBMCustomization componentCustomization : componentCustomizations) {
				Object value = EBMHelper.getStereotypePropertyFirst(componentCustomization, compCustomizationType, "deploymentType");
				if ((value != null) && ((EBMStereotype) value).getName().equals(bridgeStereotype.getName())) {
					classifierType = findStereotype(componentCustomization, compCustomizationType, "customizationTarget");
					break;
				}
			}
			// With no matching component customization, classifierType stays null and is still
			// set, clearing any earlier value.
			bridgeStereotype.setClassifierType(classifierType);
		}
	}

	/**
	 * Linear search that returns the first property with exactly this name, or null. Every
	 * property must have a non-null name, because equals is called on it.
	 */
	private EBMProperty findProperty(EBMClass clazz, String name) {
		for (EBMProperty p : clazz.getProperties()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Each setting comes from the default value of a same-named property in the nested
	 * NameCustomization class. Missing properties or values fall back to "", ".*", false, false
	 * and editable true. Without that class, the four-argument Name constructor is used, and the
	 * editable flag is left to Name itself.
	 */
	private Name createNameCustomization(EBMCustomization ebmCustomization) {
		EBMClass nameCustomization = ebmCustomization.findClass(NAME_CUSTOMIZATION);
		Name result;
		if (nameCustomization != null) {
			EBMProperty defaultName = findProperty(nameCustomization, DEFAULT);
			String nameDefault = defaultName != null && defaultName.getDefaultValue() != null ? defaultName.getDefaultValue().getValue() : "";
			EBMProperty pattern = findProperty(nameCustomization, PATTERN);
			String namePattern = pattern != null && pattern.getDefaultValue() != null ? pattern.getDefaultValue().getValue() : ".*";
			EBMProperty required = findProperty(nameCustomization, REQUIRED);
			// Boolean.parseBoolean accepts only "true", ignoring case. A default of "yes" or "1"
			// therefore gives false.
			boolean isRequired = required != null && required.getDefaultValue() != null
					&& Boolean.parseBoolean(required.getDefaultValue().getValue());
			EBMProperty mustChange = findProperty(nameCustomization, MUSTCHANGE);
			boolean isMustChange = mustChange != null && mustChange.getDefaultValue() != null
					&& Boolean.parseBoolean(mustChange.getDefaultValue().getValue());
			EBMProperty editable = findProperty(nameCustomization, "editable");
			// Unlike required and mustChange, editable defaults to true when the property or its
			// value is missing, and only an explicit non-"true" value makes the name read-only.
			boolean isEditable = editable == null || editable.getDefaultValue() == null
					|| Boolean.parseBoolean(editable.getDefaultValue().getValue());
			result = new Name(nameDefault, namePattern, isRequired, isMustChange, isEditable);
		} else {
			result = new Name("", ".*", false, false);
		}
		return result;
	}

	/**
	 * Same scheme as the name customization, read from the nested DocumentationCustomization
	 * class, but with no pattern or editable flag. Without that class, the description is empty
	 * and neither required nor must-change.
	 */
	private void setDocumentationCustomization(EBMCustomization ebmCustomization, Customization customization) {
		EBMClass docCustomization = ebmCustomization.findClass(DOCUMENTATION_CUSTOMIZATION);
		if (docCustomization != null) {
			EBMProperty defaultName = findProperty(docCustomization, DEFAULT);
			String docDefault = defaultName != null && defaultName.getDefaultValue() != null ? defaultName.getDefaultValue().getValue() : "";
			EBMProperty required = findProperty(docCustomization, REQUIRED);
			boolean isRequired = required != null && required.getDefaultValue() != null
					&& Boolean.parseBoolean(required.getDefaultValue().getValue());
			EBMProperty mustChange = findProperty(docCustomization, MUSTCHANGE);
			boolean isMustChange = mustChange != null && mustChange.getDefaultValue() != null
					&& Boolean.parseBoolean(mustChange.getDefaultValue().getValue());
			customization.setElementDescription(new Documentation(docDefault, isRequired, isMustChange));
		} else {
			customization.setElementDescription(new Documentation("", false, false));
		}	
	}

	/**
	 * Maps a type key to a bridge class. UML primitive keys become base types: String, Boolean and
	 * Integer keep their names, Real and Float both become "Base Types/Float", and any other
	 * primitive becomes "Base Types/Any". For example, "uml:PrimitiveTypes.xmi#Real" gives "Base
	 * Types/Float".
	 */
	private BridgeClass createType(EBMTypedElement element) {
		BridgeClass elementType = null;
		String typeKey = element.getTypeKey();
		if (typeKey != null) {
			if (typeKey.startsWith("uml:PrimitiveTypes.xmi#")) {
				typeKey = typeKey.substring("uml:PrimitiveTypes.xmi#".length());
				String bridgeTypeName = "Base Types/Any";
				switch (typeKey) {
				case "String":
					bridgeTypeName = "Base Types/String";
					break;
				case "Boolean":
					bridgeTypeName = "Base Types/Boolean";
					break;
				case "Integer":
					bridgeTypeName = "Base Types/Integer";
					break;
				case "Real":
					bridgeTypeName = "Base Types/Float";
					break;
				case "Float":
					bridgeTypeName = "Base Types/Float";
					break;
				}
				elementType = getHelpers().getElementHelper().findType(bridgeTypeName);
			} else if (typeKey.startsWith("ebm:")) {
				EBMElement type = EBMHelper.getElement(typeKey);
				if (type != null) {
					if (type instanceof EBMEnumeration) {
						elementType = getHelpers().getElementHelper().findType("Base Types/String");
					} else {
						elementType = getHelpers().getElementHelper().getBridgeClass(type.getXmiId(), type, null);
					}
				}
			}
		}
		return elementType;
	}

	private Multiplicity createMultiplicity(EBMTypedElement element) {
		return parseMultiplicity(element.getMultiplicityValue());
	}

	/**
	 * Only the exact strings "0..1", "0..*", "1" and "1..*" are recognised. Anything else, such as
	 * "1..1", "2" or "0..5", and null all give a null multiplicity.
	 */
	protected Multiplicity parseMultiplicity(String multiplicityString) {
		Multiplicity multiplicity = null;
		if (multiplicityString != null) {
			if (multiplicityString.equals("0..1")) {
				multiplicity = Multiplicity.createMultiplicity(Multiplicity.ZERO_2_ONE);
			} else if (multiplicityString.equals("0..*")) {
				multiplicity = Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N);
			} else if (multiplicityString.equals("1")) {
				multiplicity = Multiplicity.createMultiplicity(Multiplicity.SINGLE);
			} else if (multiplicityString.equals("1..*")) {
				multiplicity = Multiplicity.createMultiplicity(Multiplicity.SINGLE_2_N);
			}
		}
		return multiplicity;
	}

	/**
	 * Reuses the stereotype registered under this EBM stereotype's name, or builds and registers a
	 * new one. Used wherever the model hands over an EBM stereotype rather than a name.
	 */
	private BridgeStereotype getStereotype(EBMStereotype stereotype) {
		BridgeStereotype bridgeStereotype;
		if (isDefined(stereotype.getName())) {
			bridgeStereotype = getStereotype(stereotype.getName());
		} else {
			bridgeStereotype = createStereotype(stereotype);
			addStereotype(bridgeStereotype);
		}
		return bridgeStereotype;
	}

	/**
	 * Builds a parameter definition from the parameter's name, type, direction and multiplicity.
	 * Each stereotype applied to the parameter is attached. For each property definition of that
	 * stereotype, the parameter's tagged value is read, and only values that are EBM classes are
	 * stored, converted to bridge classes; other value kinds are not copied.
	 */
	private BridgeParameterDefinition createParameterDefinition(EBMParameter parameter) {
		String name = parameter.getName();
		BridgeClass types = this.createType(parameter);
		Multiplicity multiplicity = this.createMultiplicity(parameter);
		BridgeParameterDefinition paramDef = new BridgeParameterDefinition(name, types, Direction.getDirection(parameter.getDirection()), multiplicity, null,
				getHelpers());
		List<EBMStereotype> stereotypes = EBMHelper.getStereotypes(parameter);
		for (EBMStereotype stereotype : stereotypes) {
			BridgeStereotype bridgeStereotype = getStereotype(stereotype);
			paramDef.addStereotype(bridgeStereotype);
			for (PropertyDefinition property : bridgeStereotype.getPropertyDefinitions().values()) {
				Object value = EBMHelper.getStereotypePropertyFirst(parameter, stereotype, property.getName());
				if (value instanceof EBMClass) {
					EBMClass clazz = (EBMClass) value;
					BridgeClass bridgeClazz = getHelpers().getElementHelper().getBridgeClass(clazz.getXmiId(), clazz, null);
					paramDef.setPropertyValueQuietly(property.getName(), bridgeClazz);
				}
			}
		}
		return paramDef;
	}

	private BridgeConstraint findFirstBridgeConstraint(EBMElement ebmElement) {
		return null;
	}

	/**
	 * The operation name becomes the default name. The E2EOperation tags nameEditable and
	 * nameRequired default to true and namePattern defaults to ".*" when absent, and mustChange is
	 * fixed to false. The tag values must already be a Boolean and a String, since they are cast
	 * directly.
	 */
	private OperationDefinition createOperationDefinition(EBMOperation ebmOperation) {
		// get the name:
		String name = ebmOperation.getName();
		EBMStereotype e2eOperation = EBMHelper.getStereotype("E2EOperation");
		// get all properties:
		Boolean editable = (Boolean) EBMHelper.getStereotypePropertyFirst(ebmOperation, e2eOperation, NAME_EDITABLE);
		editable = editable == null ? true : editable;
		Boolean required = (Boolean) EBMHelper.getStereotypePropertyFirst(ebmOperation, e2eOperation, NAME_REQUIRED);
		required = required == null ? true : required;
		String pattern = (String) EBMHelper.getStereotypePropertyFirst(ebmOperation, e2eOperation, NAME_PATTERN);
		pattern = pattern == null ? ".*" : pattern;
		Name nameCustomization = new Name(name, pattern, required, false, editable);

		List<EBMParameter> parameters = ebmOperation.getParameters();
		List<BridgeParameterDefinition> bridgeParamDefs = new ArrayList<>();
		// Parameter definitions keep the order in which the operation returns its parameters.
		for (EBMParameter p : parameters) {
			bridgeParamDefs.add(createParameterDefinition(p));
		}
		return new OperationDefinition(nameCustomization, bridgeParamDefs, this.findFirstBridgeConstraint(ebmOperation));
	}

	/**
	 * Turns a property's default value into a string according to its UML value kind, and a
	 * missing kind counts as a literal string. An InstanceValue on an enumeration-typed property
	 * gives the name of the referenced literal, or the raw value if the href does not resolve; on
	 * other types it gives the href itself. An ElementValue gives the element's href or null. A
	 * literal string equal to "$EMPTY_STRING$" gives "". Without a default value the result is
	 * null.
	 */
	private String getDefaultValue(EBMProperty property) {
		String valueStr = null;
		EBMDefaultValue value = property.getDefaultValue();
		if (value != null) {
			valueStr = value.getValue();
			String type = value.getType() != null ? value.getType() : "uml:LiteralString";
			if (type.equals("uml:InstanceValue")) {
				if (value.getInstance() != null) {
					String href = value.getInstance().getHref();
					if (property.getType() instanceof EBMEnumeration) {
						EBMElement element = EBMHelper.getElement(href);
						if (element != null) {
							valueStr = element.getName();
						}
					} else {
						valueStr = href;
					}
				}
			} else if (type.equals("uml:ElementValue")) {
				valueStr = value.getElement() != null ? value.getElement().getHref() : null;
			} else if (type.equals("uml:LiteralString")) {
				valueStr = value.getValue().equals("$EMPTY_STRING$") ? "" : value.getValue();
			}
		}
		return valueStr;
	}

	/**
	 * Types a default value by the property's type key. With the Boolean key, Boolean.valueOf
	 * turns "true" into TRUE and null or any other text into FALSE. With the Integer key, "5"
	 * becomes 5 and null stays null, while non-numeric text throws a NumberFormatException to the
	 * caller. Any other key keeps the string.
	 */
	private Object createValue(String value, String type) {
		Object result;
		if ("uml:PrimitiveTypes.xmi#Boolean".equals(type)) {
			result = Boolean.valueOf(value);
		} else if ("uml:PrimitiveTypes.xmi#Integer".equals(type)) {
			result = value == null ? null : Integer.valueOf(value);
		} else {
			result = value;
		}
		return result;
	}

	/**
	 * Only the first enumeration named "children" is used. Each of its literal names is resolved,
	 * or built, as a stereotype and added as an allowed child.
	 */
	private void addChildren(EBMCustomization ebmCustomization, Customization customization) {
		EBMEnumeration children = null;
		for (EBMEnumeration ebmEnumeration : ebmCustomization.getEnumerations()) {
			if (ebmEnumeration.getName().equals(CHILDREN)) {
				children = ebmEnumeration;
				break;
			}
		}
		if (children != null) {
			for (EBMElement o : children.getOwnedLiterals()) {
				customization.addChild(getStereotype(o.getName()));
			}
		}
	}

	/**
	 * Same lookup for the "Dependencies" enumeration. Each literal name is resolved through
	 * getDependency and added as a dependency of the customization.
	 */
	private void addDependencies(EBMCustomization ebmCustomization, Customization customization) {
		EBMEnumeration dependencies = null;
		for (EBMEnumeration ebmEnumeration : ebmCustomization.getEnumerations()) {
			if (ebmEnumeration.getName().equals(DEPENDENCIES)) {
				dependencies = ebmEnumeration;
				break;
			}
		}
		if (dependencies != null) {
			for (EBMElement o : dependencies.getOwnedLiterals()) {
				customization.addBridgeDependency(getDependency(o.getName()));
			}
		}
	}

	/**
	 * Fills in order: name and documentation rules, one definition per operation, and one typed
	 * default per customization property keyed by its name, then children and dependencies. A
	 * Boolean-typed property with default "true" is stored as Boolean.TRUE. These stored values
	 * are what createPropertyDefinitions later reads, for example "usedUMLProperties".
	 */
	private void fillCustomization(EBMCustomization ebmCustomization, Customization customization) {
		customization.setElementName(createNameCustomization(ebmCustomization));
		setDocumentationCustomization(ebmCustomization, customization);
		for (EBMOperation op : ebmCustomization.getOperations()) {
			customization.addOperationDefinition(createOperationDefinition(op));
		}
		for (EBMProperty property : ebmCustomization.getProperties()) {
			customization.addProperty(property.getName(), createValue(getDefaultValue(property), property.getTypeKey()));
		}
		addChildren(ebmCustomization, customization);
		addDependencies(ebmCustomization, customization);
	}

	/**
	 * With no EBM customization, only the defaults are applied. Otherwise the deployment type is
	 * set first, and the sibling search for a classifier type runs only for non-dependency
	 * customizations. In both cases the customization is attached, which createPropertyDefinitions
	 * relies on.
	 */
	private void createCustomization(EBMCustomization ebmCustomization, BridgeStereotype bridgeStereotype, Customization customization) {
		if (ebmCustomization == null) {
			fillCustomizationDefaults(customization);
		} else {
			setDeploymentAndClassifierType(ebmCustomization, bridgeStereotype, !(customization instanceof DependencyCustomization));
			fillCustomization(ebmCustomization, customization);
		}
		bridgeStereotype.setCustomization(customization);
	}

	/**
	 * Uses a plain Customization and returns the EBM customization, which may be null, for the
	 * later property-definition step.
	 */
	private EBMCustomization addCustomization(BridgeStereotype bridgeStereotype, EBMStereotype stereotype) {
		EBMCustomization ebmCustomization = stereotype.getCustomization();
		Customization customization = new Customization();
		this.createCustomization(ebmCustomization, bridgeStereotype, customization);
		return ebmCustomization;
	}

	/**
	 * Every enumeration is given the String class, so enumeration values and their conditions are
	 * handled as strings.
	 */
	private Class findEnumerationType(EBMEnumeration enumeration) {
		return class2class.get("String");
	}

	/**
	 * type may be null when class2class has no entry for the EBM type name; the bridge type and
	 * multiplicity are still derived from the property.
	 */
	private PropertyDefinition createPropertyDefinition(String name, Class type, EBMProperty property) {
		PropertyDefinition propDef = new PropertyDefinition(name, type, createType(property));
		Multiplicity multiplicity = createMultiplicity(property);
		propDef.setMultiplicity(multiplicity);
		return propDef;
	}

	/**
	 * Precondition: the property's type must be an EBMEnumeration. The value list holds the
	 * literal names in model order. A default value is set on the list only when getDefaultValue
	 * gives one.
	 */
	private PropertyDefinition createEnumerationPropertyDefinition(EBMProperty ebmProperty) {
		PropertyDefinition propDef = null;
		EBMEnumeration enumeration = (EBMEnumeration) ebmProperty.getType();
		Collection<EBMElement> values = enumeration.getOwnedLiterals();
		Class type = findEnumerationType(enumeration);
		if (type != null) {
			ValueList valueList = new ValueList(type, true, this.getHelpers());
			for (EBMElement value : values) {
				valueList.add(value.getName());
			}
			propDef = createPropertyDefinition(ebmProperty.getName(), type, ebmProperty);
			String defaultValue = getDefaultValue(ebmProperty);
			if (defaultValue != null) {
				valueList.setDefaultValue(defaultValue);
			}
			propDef.setValues(valueList);
		}
		return propDef;
	}

	/**
	 * Artifact-typed properties hold deployment elements. The value list starts empty and no
	 * default value is copied.
	 */
	private PropertyDefinition createArtifactPropertyDefinition(EBMProperty property) {
		PropertyDefinition propDef = new PropertyDefinition(property.getName(), DeploymentElement.class, createType(property));
		Multiplicity multiplicity = createMultiplicity(property);
		
		ValueList list = new ValueList(DeploymentElement.class, true, this.getHelpers());
		propDef.setValues(list);
		propDef.setMultiplicity(multiplicity);
		return propDef;
	}

	/**
	 * Returns null when the property has no type name. "Artifact" gets the artifact form. A
	 * stereotype-typed property holds bridge classes and carries that stereotype. Any other type
	 * takes its value class from class2class. The default value is copied only when the property
	 * has one.
	 */
	private PropertyDefinition createPropertyDefinition(EBMProperty ebmProperty) {
		PropertyDefinition propDef = null;
		String typeName = ebmProperty.getTypeName();
		if (typeName != null) {
			if (typeName.equals("Artifact")) {
				propDef = createArtifactPropertyDefinition(ebmProperty);
			} else {
				EBMElement propertyType = ebmProperty.getType();
				if (propertyType instanceof EBMStereotype) {
					propDef = createPropertyDefinition(ebmProperty.getName(), BridgeClass.class, ebmProperty);
					propDef.addStereotype(this.createStereotype((EBMStereotype) propertyType));
				} else {
					propDef = createPropertyDefinition(ebmProperty.getName(), class2class.get(typeName), ebmProperty);
				}
				if (ebmProperty.getDefaultValue() != null) {
					propDef.setDefaultValue(getDefaultValue(ebmProperty));
				}
			}
		}
		return propDef;
	}

	/**
	 * Reads the nested "EditableIf" class. For each of its enumerations, every literal value is
	 * added under the enumeration's name, typed as a string, one call per literal.
	 */
	private void addEditDependencies(EBMClass propCustomization, PropertyCustomization customization) {
		// 1: if-editable
		EBMClass editableIf = propCustomization.findClass("EditableIf");
		if (editableIf != null) {
			for (EBMEnumeration enumeration : editableIf.getEnumerations()) {
				Class type = findEnumerationType(enumeration);
				for (EBMElement value : enumeration.getOwnedLiterals()) {
					customization.addPropertyEditable(enumeration.getName(), getHelpers().getElementHelper().createValue(value.getName(), type));
				}
			}
		}
	}

	/**
	 * Reads the nested "IgnoreIf" class. All literals of one enumeration are gathered into one
	 * list and set in a single call under the enumeration's name.
	 */
	private void addIgnoreDependencies(EBMClass propCustomization, PropertyCustomization customization) {
		// 2: if-ignore
		EBMClass ignoreIf = propCustomization.findClass("IgnoreIf");
		if (ignoreIf != null) {
			for (EBMEnumeration enumeration : ignoreIf.getEnumerations()) {
				Class type = findEnumerationType(enumeration);
				ArrayList<Object> ignoreValues = new ArrayList<>();
				for (EBMElement value : enumeration.getOwnedLiterals()) {
					ignoreValues.add(getHelpers().getElementHelper().createValue(value.getName(), type));
				}
				customization.setPropertyIgnoreValues(enumeration.getName(), ignoreValues);
			}
		}
	}

	/**
	 * Reads the nested "DefaultValueIf" class. This uses the enumeration's properties rather than
	 * its literals: each property name is the condition value, and that property's own default,
	 * typed by createValue, is the resulting default.
	 */
	private void addDefaultValueDependencies(EBMClass propCustomization, PropertyCustomization customization) {
		// 3: if-default
		EBMClass defaultIf = propCustomization.findClass("DefaultValueIf");
		if (defaultIf != null) {
			for (EBMEnumeration enumeration : defaultIf.getEnumerations()) {
				Class type = findEnumerationType(enumeration);
				for (EBMProperty value : enumeration.getProperties()) {
					customization.addPropertyDefault(enumeration.getName(), getHelpers().getElementHelper().createValue(value.getName(), type), this.createValue(this.getDefaultValue(value), value.getTypeKey()));
				}
			}
		}
	}

	/**
	 * Group and index come from the E2ETaggedValueCustomization tags. A missing group becomes ""
	 * through Objects.toString, and a missing or non-numeric index leaves the definition's index
	 * unchanged. A fresh PropertyCustomization, built from the three conditional classes, is then
	 * attached.
	 */
	private void fillPropertyCustomization(EBMClass propCustomization, PropertyDefinition propDef) {
		Object groupObj = EBMHelper.getStereotypePropertyFirst(propCustomization, EBMHelper.getStereotype("E2ETaggedValueCustomization"), "group");
		propDef.setGroup(Objects.toString(groupObj, ""));
		Object indexObj = EBMHelper.getStereotypePropertyFirst(propCustomization, EBMHelper.getStereotype("E2ETaggedValueCustomization"), "index");
		if (indexObj != null) {
			try {
				propDef.setIndex(Integer.parseInt(indexObj.toString()));
			} catch (NumberFormatException e) {
				// ignore an invalid index
			}
		}

		PropertyCustomization customization = new PropertyCustomization();
		addEditDependencies(propCustomization, customization);
		addIgnoreDependencies(propCustomization, customization);
		addDefaultValueDependencies(propCustomization, customization);
		// set the customization:
		propDef.setCustomization(customization);
	}

	/**
	 * Properties without a type key give null and are dropped by the caller. Stereotypes on the
	 * property and the nested customization class named after the property are applied only when
	 * an EBM customization exists.
	 */
	private PropertyDefinition createPropertyDefinition(EBMProperty ebmProperty, EBMCustomization customization) {
		PropertyDefinition propDef = null;
		EBMElement type = ebmProperty.getType();
		if (ebmProperty.getTypeKey() != null) {
			if (type != null && type instanceof EBMEnumeration) {
				propDef = createEnumerationPropertyDefinition(ebmProperty);
			} else {
				propDef = createPropertyDefinition(ebmProperty);
			}
			if (propDef != null) {
				if (customization != null) {
					List<EBMStereotype> stereotypes = EBMHelper.getStereotypes(ebmProperty);
					for (EBMStereotype stereotype : stereotypes) {
						propDef.addStereotype(this.getStereotype(stereotype.getName()));
					}
					EBMClass propCustomization = customization.findClass(ebmProperty.getName());
					if (propCustomization != null) {
						for (EBMProperty custProperty : propCustomization.getProperties()) {
							if (custProperty.getName().equals("min")) {
								try {
									// "min" is parsed with the default-locale NumberFormat, which
									// returns a Long or Double ("10" gives 10L). "max" uses
									// Integer.parseInt. A missing or unparsable value throws
									// inside the try, and the limit stays unset.
									propDef.setMinValue(NumberFormat.getInstance().parse(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue()));
								} catch (Exception e) {
								}
							} else if (custProperty.getName().equals("max")) {
								try {
									propDef.setMaxValue(Integer.parseInt(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue()));
								} catch (NumberFormatException e) {
								}
							} else if (custProperty.getName().equals("pattern")) {
								propDef.setPattern(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue());
							} else if (custProperty.getName().equals("visible")) {
								// For visible, editable and allwaysShowDefault, a listed property
								// without a default parses "" and so sets the flag to false.
								propDef.setVisible(Boolean.parseBoolean(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue()));
							} else if (custProperty.getName().equals("editable")) {
								propDef.setEditable(Boolean.parseBoolean(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue()));
							} else if (custProperty.getName().equals("allwaysShowDefault")) {
								propDef.setAllwaysShowDefault(Boolean.parseBoolean(custProperty.getDefaultValue() == null ? "" : custProperty.getDefaultValue().getValue()));
							}
						}
						fillPropertyCustomization(propCustomization, propDef);
					}
				}
			}
		}
		return propDef;
	}

	/**
	 * Merges the stereotype's own properties with those of its ancestors by name. Own properties
	 * win, and among ancestors the first one met in the map's iteration order wins. Writable
	 * properties not in SKIP_PROPERTY_NAMES become definitions, both returned and added to the
	 * customization. Read-only ones are attached to the stereotype as properties but not returned.
	 * The customization must already be attached to bridgeStereotype.
	 */
	private HashMap<String, PropertyDefinition> createPropertyDefinitions(EBMStereotype ebmStereotype, BridgeStereotype bridgeStereotype,
			EBMCustomization ebmCustomization) {
		Map<EBMStereotype, List<EBMProperty>> propertiesMap = EBMHelper.getPropertiesIncludingParents(ebmStereotype);
		List<EBMProperty> stereotypeProperties = propertiesMap.get(ebmStereotype);
		// Removing the stereotype's own entry leaves only ancestor lists for the merge loop below.
		propertiesMap.remove(ebmStereotype);
		HashMap<String, EBMProperty> properties = new HashMap<>();
		// first, add all properties owned by the stereotype:
		for (EBMProperty property : stereotypeProperties) {
			properties.put(property.getName(), property);
		}
		// now, add any without the same name.
		for (List<EBMProperty> list : propertiesMap.values()) {
			for (EBMProperty property : list) {
				if (!properties.containsKey(property.getName())) {
					properties.put(property.getName(), property);
				}
			}
		}
		// okay. now that we have the entire set, create the property definitions:
		HashMap<String, PropertyDefinition> propertyDefs = new HashMap<>();
		for (EBMProperty p : properties.values()) {
			// A read-only property is excluded here even when its name is not skipped, and it
			// reaches the read-only branch below even when its name is in the skip list.
			if (!SKIP_PROPERTY_NAMES.contains(p.getName()) && !p.isReadOnly() ) {
				// skip property base_*, as these are defined in the owning stereotype
				// and as well as handle equal properties called differently.
				if (propertyDefs.containsKey(p.getName()) && !p.getParent().equals(ebmStereotype)) {
					// skip already existing properties, unless they are owned by the stereotype.
					// this is the strategy to handle equal properties where at least one of them is
					// owned by the stereotype.
					continue;
				}

				// create the property based on the type and the customization
				PropertyDefinition propertyDefinition = createPropertyDefinition(p, ebmCustomization);
				// A null definition, from a property without a type key or type name, is left out
				// of both the customization and the result.
				if (propertyDefinition != null) {
					bridgeStereotype.getCustomization().addPropertyDefinition(propertyDefinition);
					propertyDefs.put(p.getName(), propertyDefinition);
				}
			} else if (p.isReadOnly()) {
				// add the read only to the stereotype. Do not add to propertyDefs.
				PropertyDefinition propertyDef;
				// Read-only definitions are built without the customization, so they get no
				// stereotypes, limits or conditions.
				if (p.getType() instanceof EBMEnumeration) {
					propertyDef = createEnumerationPropertyDefinition(p);
				} else {
					propertyDef = createPropertyDefinition(p);
				}
				bridgeStereotype.addProperty(new Property(propertyDef));
			}
		}

		// When the customization property "usedUMLProperties" is set, it must be a collection.
		// Each "signal" entry adds a synthetic "Signal" definition with multiplicity 1..1, typed
		// BridgeSignal and marked as a standard UML property.
		if (bridgeStereotype.getCustomization().getProperty("usedUMLProperties") != null) {
			for (Object value : (Collection<?>) bridgeStereotype.getCustomization().getProperty("usedUMLProperties")) {
				if (value.equals("signal")) {
					PropertyDefinition propertyDefinition = new PropertyDefinition("Signal", BridgeSignal.class);
					propertyDefinition.setMultiplicity(Multiplicity.createMultiplicity(1, 1));
					propertyDefinition.setStandardUmlProperty(true);
					bridgeStereotype.getCustomization().addPropertyDefinition(propertyDefinition);
					propertyDefs.put("Signal", propertyDefinition);
				}
			}

		}
		return propertyDefs;
	}

	/**
	 * Returns the registered stereotype when the name is already defined. Otherwise it registers
	 * the new object, attaches the customization, links generalizations and builds property
	 * definitions last, because that step reads the attached customization. Generalizations are
	 * resolved by their general key through getStereotype, so "ebm:" keys go through the id index
	 * and are built on demand.
	 */
	private BridgeStereotype createStereotype(EBMStereotype stereotype) {
		if (isDefined(stereotype.getName())) {
			return getStereotype(stereotype.getName());
		}
		BridgeStereotype bridgeStereotype = createBridgeStereotype(stereotype);
		addStereotype(bridgeStereotype);
		// get the customization:
		EBMCustomization customization = addCustomization(bridgeStereotype, stereotype);
		// get the generalisations
		for (EBMGeneralization generalization : stereotype.getGeneralizations()) {
			bridgeStereotype.setGeneralization(getStereotype(generalization.getGeneralKey()));
		}
		// create the property definitions:
		HashMap<String, PropertyDefinition> properties = createPropertyDefinitions(stereotype, bridgeStereotype, customization);
		bridgeStereotype.setPropertyDefinitions(properties);
		return bridgeStereotype;
	}

	@Override
	protected BridgeStereotype createStereotype(String name) {
		EBMStereotype stereotype = EBMHelper.getStereotype(name);
		if (stereotype != null) {
			return createStereotype(stereotype);
		}
		return null;
	}

	/**
	 * Loads the base profile module on first use only. Its mount point id and the XMI id of the
	 * "E2E Bridge Profile" package are both set to "e2e_bridge_profile" at that time.
	 */
	private Module getBridgeBaseModule() {
		if (bridgeProfile == null) {
			bridgeProfile = getHelpers().getModuleFactory().getModule(new File("/<install.root>/profiles/E2E Bridge Profile.xml"), "E2E Bridge Profile.xml");
			bridgeProfile.addMountPointId("e2e_bridge_profile");
			getHelpers().getPackagesFactory().getPackage("E2E Bridge Profile").setXmiID("e2e_bridge_profile");
		}
		return bridgeProfile;
	}

	/**
	 * Builds a dependency from fixed settings. It stores the required flag as a customization
	 * property and adds one supplier definition, whose supplier and node type are looked up, or
	 * built, by name. The cast holds because createBridgeDependency always installs a
	 * DependencyCustomization.
	 */
	private BridgeStereotype createDependency(String name, Boolean required, String supplierName, String supplierNodeTypeName) {
		BridgeStereotype dependency = this.createBridgeDependency(name);
		dependency.getCustomization().addProperty("required", required);
		DependencyCustomization customization = (DependencyCustomization) dependency.getCustomization();
		DependencySupplierDefinition supplier = new DependencySupplierDefinition(this.getStereotype(supplierName));
		supplier.setNodeType(getStereotype(supplierNodeTypeName));
		customization.addSupplierDefinition(supplier);
		return dependency;
	}

	/**
	 * The fixed builders differ only in name, required flag and supplier stereotype, and each uses
	 * BackendServerInstance as the supplier node type. Only the file system and SAP RFC module
	 * dependencies are optional.
	 */
	private BridgeStereotype createFileSystemAdapterDependency() {
		return createDependency("FileSystemAdapterDependency", false, "FileSystemDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createJMSAdapterDependency() {
		return createDependency("JMSDependency", true, "JMSDestinationDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createPOP3AdapterDependency() {
		return createDependency("POP3AdapterDependency", true, "POP3AccountDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createSAPRFAdapterDependency() {
		return createDependency("SAPRFCModuleDependency", false, "SAPRFCModuleInterfaceDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createSAPRFGatewayDependency() {
		return createDependency("SAPRFCGatewayDependency", true, "SAPRFGatewayDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createSMTPAdapterDependency() {
		return createDependency("SMTPAdapterDependency", true, "SMTPAccountDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createSOAPAdapterDependency() {
		return createDependency("SOAPAdapterDependency", true, "SOAPPortTypeDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createSQLAdapterDependency() {
		return createDependency("SQLAdapterDependency", true, "SQLDatabaseDeployment", "BackendServerInstance");
	}

	private BridgeStereotype createURLAdapterDependency() {
		return createDependency("URLAdapterDependency", true, "URLDeployment", "BackendServerInstance");
	}

	/**
	 * Creates a dependency stereotype that is neither registered nor linked to an EBM element. Its
	 * name is required and may match any pattern, and its documentation starts with a placeholder
	 * text that is neither required nor must-change.
	 */
	private BridgeStereotype createBridgeDependency(String name) {
		BridgeStereotype stereotype = new BridgeStereotype(name, "", getHelpers());
		Customization customization = new DependencyCustomization();
		customization.setElementName(new Name("", ".*", true, false));
		Documentation documentation = new Documentation("Please enter documentation here", false, false);
		customization.setElementDescription(documentation);
		stereotype.setCustomization(customization);
		return stereotype;
	}
}
