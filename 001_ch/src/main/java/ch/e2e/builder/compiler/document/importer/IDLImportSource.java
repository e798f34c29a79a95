package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.error.ImportError;
import ch.e2e.builder.compiler.uml.BridgeAssociation;
import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeEnumeration;
import ch.e2e.builder.compiler.uml.BridgeInstance;
import ch.e2e.builder.compiler.uml.BridgeNode;
import ch.e2e.builder.compiler.uml.BridgeNodeInstance;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgeOwnedEnd;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.BridgeRealization;
import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.Constraint;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.DeploymentElement;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.Multiplicity;
import ch.e2e.builder.compiler.uml.NoSuchPropertyException;
import ch.e2e.builder.compiler.uml.Property;
import ch.e2e.builder.compiler.uml.TypedElement;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.builder.compiler.utils.StringUtils;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class imports a XML based library and builds a data model conform instance for it.
 */
public class IDLImportSource extends ImportSource implements ImportContainer {

	/**
	 * If true create a proxy application and a test model.
	 */
	private boolean createTestModel;

	/**
	 * The sources imported by this source, indexed by their name.
	 */
	private HashMap<String, IDLImportSource> importedElements;

	/**
	 * The module where this idl is contained in.
	 */
	private Module module;

	/**
	 * The error model and filter manager.
	 */
	private ImportModel importModel;

	/**
	 * The name of this idl.
	 */
	private String name;

	/**
	 * The document that specifies the data model for this idl.
	 */
	private Element idl;

	/**
	 * The list of imported models.
	 */
	private ArrayList<String> importedModels;

	/**
	 * A helper providing a comments factory, references the parent module factory and the global modules list.
	 */
	private Helpers helpers;

	/**
	 * The folder where the import sources are located.
	 */
	private File importFolder;

	/**
	 * The data model of this idl.
	 */
	private DataModel dataModel;

	/**
	 * The maps of the imported elements.
	 */
	private ElementMaps elementMaps;

	/**
	 * Constructor of this objec.
	 *
	 * @param name The name of this source
	 * @param idl The Document that represents this idl.
	 * @param importFolder The folder where ES stores the files needed for imports.
	 * @param helpers A helper providing references to the parent module and comments factory.
	 */
	public IDLImportSource(String name, Element idl, File importFolder, Helpers helpers) {
		// readImportedModels detaches the IDLImport elements from the given idl, so later
		// traversals of it no longer see them.
		this(name, importFolder, helpers);
		this.idl = idl;
		readImportedModels(idl.getElementsByTagName("IDLImport"));
	}

	/**
	 * Hidden creation of this instance.
	 *
	 * @param name The name of this idl.
	 * @param importFolder The folder where ES stores the files needed for imports.
	 * @param helpers A helper providing references to the parent module and comments factory.
	 */
	protected IDLImportSource(String name, File importFolder, Helpers helpers) {
		this.helpers = helpers;
		this.importFolder = importFolder;
		importedElements = new HashMap<>();
		importModel = new ImportModel(name);
		this.name = name;
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportSource#getDevelopmentFilename()
	 */
	@Override
	public String getDevelopmentFilename() {
		// For a source named "Foo" this gives "Fooidl.dev".
		return getName() + "idl.dev";
	}

	/**
	 * Gets the folder in which the imported files are located.
	 *
	 * @return The folder in which the imported files are located.
	 */
	public File getImportFolder() {
		return importFolder;
	}

	/**
	 * Gets the helpers providing a reference to the module factory, and the comments factory.
	 *
	 * @return The helpers used while buildin this idl.
	 */
	public Helpers getHelpers() {
		return helpers;
	}

	/**
	 * Gets true if this idl covers the creation of a test application.
	 *
	 * @return True if this idl covers the creation of a test application.
	 */
	public boolean isCreateTestModel() {
		return createTestModel;
	}

	/**
	 * Sets the creation of a test model.
	 *
	 * @param createTestModel If true, create a test model.
	 */
	public void setCreateTestModel(boolean createTestModel) {
		this.createTestModel = createTestModel;
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportContainer#addImportedElement(ch.e2e.builder.compiler.document.importer.IDLImportSource)
	 */
	@Override
	public void addImportedElement(IDLImportSource source) {
		// A null source is ignored. A source with a name already present replaces the earlier one.
		if (source != null) {
			importedElements.put(source.getName(), source);
		}
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportContainer#getImportedElements()
	 */
	@Override
	public Collection<IDLImportSource> getImportedElements() {
		// The returned collection is a live view of the map and reflects later additions.
		return importedElements.values();
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportContainer#getImportedElement(java.lang.String)
	 */
	@Override
	public ImportSource getImportedElement(String name) {
		// Returns null when no source with that name was added.
		return importedElements.get(name);
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportContainer#containsImport(java.lang.String)
	 */
	@Override
	public boolean containsImport(String name) {
		return importedElements.containsKey(name);
	}

	/**
	 * Gets the module where this idl is contained in.
	 *
	 * @return The module where this idl is contained in.
	 */
	public Module getModule() {
		return module;
	}

	/**
	 * Sets the module where this idl is contained in.
	 *
	 * @param module The module where this idl is contained in.
	 */
	public void setModule(Module module) {
		this.module = module;
	}

	/**
	 * Gets the document node that contains the original idl from which this source was created.
	 *
	 * @return The document that contains the original idl from which this source was created.
	 */
	public Element getIdl() {
		return idl;
	}

	/**
	 * Gets the list of filters and error codes.
	 *
	 * @return The list of filters and error codes.
	 */
	@Override
	public ImportModel getImportModel() {
		return importModel;
	}

	/**
	 * @see ch.e2e.builder.compiler.document.importer.ImportSource#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Gets the list of imported model names.
	 *
	 * @return The list of imported model names.
	 */
	public ArrayList<String> getImportedModels() {
		// Returns the internal list, so changes made by callers affect this source.
		return importedModels;
	}
	
	/**
	 * Reads the list of imported models and creates a list of Strings. Also removes the Imports from the original data model information.
	 *
	 * @param imports The list of IDLImport elements.
	 */
	private void readImportedModels(NodeList imports) {
		importedModels = new ArrayList<>();
		if (imports != null) {
			ArrayList<Element> elementsToRemove = new ArrayList<>();
			// The NodeList from getElementsByTagName is live, so removing elements while indexing
			// it would shift later items. The elements are collected first and detached in a
			// second loop.
			for (int i = 0, length = imports.getLength(); i < length; i++) {
				Element child = (Element) imports.item(i);
				elementsToRemove.add(child);
				// A missing sourceLocation attribute is added as an empty entry.
				importedModels.add(child.getAttribute("sourceLocation"));
			}
			for (Element element : elementsToRemove) {
				element.getParentNode().removeChild(element);
			}
		}
	}

	/**
	 * Gets the data model of this source.
	 *
	 * @return The data model of this source.
	 */
	public DataModel getDataModel() {
		// The first call builds the data model and element maps, and later calls return the same
		// instances.
		generateDataModelAndElementsMap();
		return dataModel;
	}

	/**
	 * Gets the map of all elements of the imported data model.
	 *
	 * @return The map of all elements of the imported data model.
	 */
	public ElementMaps getElementMaps() {
		generateDataModelAndElementsMap();
		return elementMaps;
	}

	/**
	 * Generates a data model conform instance for this XML based library and creates a map of all imported elements.
	 */
	private synchronized void generateDataModelAndElementsMap() {
		// Generation runs at most once, since later calls find dataModel set. The method is
		// synchronized and therefore reentrant, so the getDataModel call inside replaceGenerals
		// returns the existing model instead of rebuilding it.
		if (dataModel == null) {
			elementMaps = new ElementMaps();

			// The prefix is set before the data model or any element of this source is created, so
			// every element built by the steps below is created after it. For a source named "Foo"
			// the prefix is "Foo_".
			getHelpers().getXmiIDFactory().setGlobalPrefix(getName() + '_');
			dataModel = createDataModel();
			// This must come before fillDataModel, because initializeClass reads this flag from
			// the data model to decide whether parameters get a placeholder type class.
			dataModel.setNamedBasedOperationSyntax(isNamedBasedOperationSyntax());

			BridgePackage rootPackage = fillDataModel(dataModel, elementMaps);
			// The component package is created after the IDL packages under the same root.
			BridgePackage componentPackage = getHelpers().getPackagesFactory().createPackages("Component View", rootPackage, getHelpers().getStereotypeFactory().getStereotype("Repository"));
			// Proxy components are built only when the import model asks for creation.
			if (getImportModel().isCreate()) {
				createProxyComponents(dataModel, componentPackage);
			}
			// The import model receives the data model only once it is fully filled.
			getImportModel().setDataModel(dataModel);
		}
	}

	/**
	 * Creates the proxy components. The semantic of this method is defined by the build mode used by this build.
	 *
	 * @param dataModel The data model.
	 * @param components The package where the new components are created in.
	 */
	protected void createProxyComponents(DataModel dataModel, BridgePackage components) {

	}

	/**
	 * Creates a new data model for the imported idl.
	 *
	 * @return A new data model for the imported idl.
	 */
	protected DataModel createDataModel() {
		DataModel dataModel = new DataModel(getName(), "IDL_IMPORT_", getHelpers());
		// The module file is named after the source inside the import folder, so "Foo" maps to
		// "Foo.import.xml".
		Module module = getHelpers().getModuleFactory().getModule(new File(getImportFolder(), getName() + ".import.xml"), dataModel.getModelId());
		dataModel.setModule(module);
		return dataModel;
	}

	/**
	 * Fills the given data model by accessing the document containing all the IDL information.
	 *
	 * @param dataModel The data model for the IDL.
	 * @param elementMaps A map with all imported elements.
	 * @return The root package of the imported IDL.
	 */
	protected BridgePackage fillDataModel(DataModel dataModel, ElementMaps elementMaps) {
		Element libraryInfo = getIdl();
		HashMap<String, BridgeClass> classes = new HashMap<>();
		BridgePackage rootPackage = getHelpers().getPackagesFactory().createPackages(dataModel.getName(), dataModel.getModel().getOrigin(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
		dataModel.addPackage(rootPackage);
		rootPackage.setModule(dataModel.getModule());
		dataModel.addSharedPackage(rootPackage);
		NodeList children = libraryInfo.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node child = children.item(i);
			// Only direct "package" children of the idl element are imported. Other top-level
			// children are ignored.
			if (child.getNodeName().equals("package")) {
				createPackage((Element) child, dataModel, rootPackage, classes, elementMaps);
			}
		}
		addClassesToDataModel(dataModel, elementMaps.allElements);
		return rootPackage;
	}

	/**
	 * Adds all elements that require own module elements to the data model's list of elements.
	 *
	 * @param dataModel The data model to be the owner of the classes.
	 * @param classes The list of elements that should be added as elements to the data model.
	 */
	protected void addClassesToDataModel(DataModel dataModel, HashMap<Object, UmlElement> classes) {
		for (UmlElement clazz : classes.values()) {
			// Only classes, which includes enumerations, and deployment elements get their own
			// entry in the data model. Packages, members, instances and constraints recorded in
			// allElements are skipped.
			if (clazz instanceof BridgeClass || clazz instanceof DeploymentElement) {
				dataModel.addElement(clazz);
			}
		}
	}

	/**
	 * Creates a new package by accessing the idl document.
	 *
	 * @param packageElement The package xml element.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param rootPackage The root package for this data model.
	 * @param classes A map of all classes that don't require to be in a specific module.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The root package of this data model.
	 */
	private BridgePackage createPackage(Element packageElement, DataModel dataModel, BridgePackage rootPackage, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
		String name = removeNamespaceURN(packageElement.getAttribute("name"));
		BridgePackage bridgePackage = getHelpers().getPackagesFactory().createPackages(name, rootPackage, getHelpers().getStereotypeFactory().getStereotype("Repository"));
		dataModel.addPackage(bridgePackage);
		elementMaps.allElements.put(packageElement, bridgePackage);
		bridgePackage.setModule(dataModel.getModule());
		addChildren(packageElement.getChildNodes(), bridgePackage, dataModel, classes, elementMaps);
		// This walks up the owners until the owning package is null or the model origin. The
		// result is the highest package below the origin, not necessarily the one created above.
		while (bridgePackage.getOwningPackage() != null && !bridgePackage.getOwningPackage().equals(dataModel.getModel().getOrigin())) {
			bridgePackage = bridgePackage.getOwningPackage();
		}
		return bridgePackage;
	}

	/**
	 * Removes the URN from the element name.
	 *
	 * @param value The name that should not contain the URN.
	 * @return The name that should not contain the URN.
	 */
	protected String removeNamespaceURN(String value) {
		// Remove URN format
		// So, drop everything up to and including the last colon.
		if (value.lastIndexOf(':') != -1) {
			value = value.substring(value.lastIndexOf(':') + 1);
		}

		// Unescaped dots become path separators, escaped dots ("\.") become plain dots.
		for (int index = value.indexOf('.'); index != -1; index = value.indexOf('.', index + 1)) {
			// A dot at index 0 has no preceding character, so it is always turned into a
			// separator.
			if (index > 0 && value.charAt(index - 1) == '\\') {
				String pre = value.substring(0, index - 1);
				String post = value.substring(index + 1);
				value = pre + '.' + post;
				// Dropping the backslash moves the kept dot one position left. Stepping back makes
				// the next search start right after it, so a dot that immediately follows is not
				// skipped.
				--index;
			} else {
				String pre = value.substring(0, index);
				String post = value.substring(index + 1);
				value = pre + '/' + post;
			}
		}
		return value;
	}

	/**
	 * Scans through the containers children to check for classes and packages. Calls the appropriate methods to add those directly.
	 *
	 * @param children The contained children, there should be exactly one type.
	 * @param owningPackage The package that will own the class, this model can be null and will only be non null if this block represents a package and not a class.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param classes A map of all classes that don't require to be in a specific module.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void addChildren(NodeList children, BridgePackage owningPackage, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			// Profile elements are stereotype data and are not turned into model elements here.
			if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://e2e.ch/bridge/profile")) {
				// all elements from the ES profile will be ignored
			} else if (node.getNodeName().equals("Enumeration")) {
				addEnumeration((Element) node, owningPackage, dataModel, classes, elementMaps);
			} else if (node.getNodeName().equals("package")) {
				createPackage((Element) node, dataModel, owningPackage, classes, elementMaps);
			} else if (node.getNodeName().equals("Artifact")) {
				createArtifact((Element) node, dataModel, owningPackage, elementMaps);
			} else if (node.getNodeName().equals("InstanceSpecification")) {
				createBridgeInstance((Element) node, dataModel, owningPackage, elementMaps);
			} else if (node.getNodeName().equals("NodeInstance")) {
				createNodeInstance((Element) node, dataModel, owningPackage, elementMaps);
			} else if (node instanceof Element) {
				addClass((Element) node, owningPackage, dataModel, classes, elementMaps);
			}
		}
	}

	/**
	 * Creates a class by containing node.
	 *
	 * @param classElement The class xml element.
	 * @param aPackage The package to which the class belongs to.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param classes A map of all classes that don't require to be in a specific module.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The created bridge class
	 */
	private BridgeClass addClass(Element classElement, BridgePackage aPackage, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
		BridgeClass clazz = createBridgeClass(classElement, aPackage, dataModel, elementMaps);
		NodeList children = classElement.getChildNodes();
		initializeClass(clazz, classElement, children, dataModel, classes, elementMaps);

		return clazz;
	}

	/**
	 * Adds children to a BridgeClass, that is: operations, attributes, generals, interface realizations, realizations and constraints.
	 *
	 * @param clazz The bridge class.
	 * @param classElement The class xml element.
	 * @param children The list of children to be added to the class.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param classes A map of all classes that don't require to be in a specific module.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void initializeClass(BridgeClass clazz, Element classElement, NodeList children, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("operation")) {
				addOperation((Element) node, clazz, classElement, elementMaps, dataModel.isNamedBasedOperationSyntax());
			} else if (node.getNodeName().equals("attribute")) {
				addAttribute((Element) node, clazz, elementMaps);
			} else if (node.getNodeName().equals("generalization")) {
				elementMaps.generals.put((Element) node, clazz);
			} else if (node.getNodeName().equals("interfaceRealization")) {
				elementMaps.interfaceRealizations.put((Element) node, clazz);
			} else if (node.getNodeName().equals("Constraint")) {
				addConstraint((Element) node, clazz, elementMaps, dataModel.getModule());
			} else if (node.getNodeName().equals("realization")) {
				elementMaps.realizations.put((Element) node, clazz);
			} else if (node.getNodeName().equals("Class")) {
				// Nested classes get no owning package and only become children of the enclosing
				// class. setAssociation therefore walks up the parents to find a package.
				BridgeClass embeddedClass = createBridgeClass((Element) node, null, dataModel, elementMaps);
				clazz.addChild(embeddedClass);
				initializeClass(embeddedClass, (Element) node, node.getChildNodes(), dataModel, classes, elementMaps);
			}
		}
		// A class is registered only after all its members and nested classes have been processed.
		// A repeated id overwrites the earlier entry in every map.
		classes.put(classElement.getAttribute("id"), clazz);
		elementMaps.allClasses.put(classElement.getAttribute("id"), clazz);
		elementMaps.allReferableElements.put(classElement.getAttribute("id"), clazz);
		elementMaps.allElements.put(classElement, clazz);
	}

	/**
	 * Adds a constraint.
	 *
	 * @param element The constraint xml element.
	 * @param clazz The bridge class.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @param module The module to which the constraint belong.
	 */
	private void addConstraint(Element element, BridgeClass clazz, ElementMaps elementMaps, Module module) {
		Constraint constraint = new Constraint(getHelpers());
		constraint.setSpecification(element.getAttribute("body"), element.getAttribute("type"), element.getAttribute("language"));
		clazz.addChild(constraint);
		constraint.setModule(module);
		elementMaps.constraints.put(element, constraint);
	}

	/**
	 * Adds an operation.
	 *
	 * @param operationElement The operation xml element.
	 * @param clazz The bridge class that receives the operation.
	 * @param classElement The bridge class xml element.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @param nameBasedOperationSyntax If true, the name based operation syntax is used.
	 */
	private void addOperation(Element operationElement, BridgeClass clazz, Element classElement, ElementMaps elementMaps, Boolean nameBasedOperationSyntax) {
		BridgeOperation operation = new BridgeOperation(operationElement.getAttribute("name"), createComment(operationElement), getHelpers());
		operation.setNamedBasedOperationSyntax(nameBasedOperationSyntax);
		operation.setStatic(DomUtilities.getBoolean(operationElement, "isStatic", false));
		operation.setAbstract(DomUtilities.getBoolean(operationElement, "isAbstract", false));
		operation.setModule(clazz.getModule());
		addStereotypes(operationElement, operation, elementMaps);
		NodeList children = operationElement.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("parameter")) {
				addParameter((Element) node, operation, elementMaps, nameBasedOperationSyntax);
			}
		}
		clazz.addOperation(operation);
		elementMaps.allElements.put(operationElement, operation);
		// The key is built after all parameters have been added, because the signature depends on
		// them. It has the form "<class id>:operation:<signature>". For nested classes,
		// classElement is the nested class element.
		elementMaps.allReferableElements.put(classElement.getAttribute("id") + ":operation:" + operation.getSignature(), operation);
	}

	/**
	 * Adds a parameter to the bridge operation.
	 *
	 * @param parameterElement The parameter xml element.
	 * @param operation The bridge operation.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @param nameBasedOperationSyntax If true, the name based operation syntax is used.
	 */
	private void addParameter(Element parameterElement, BridgeOperation operation, ElementMaps elementMaps, Boolean nameBasedOperationSyntax) {
		String name = parameterElement.getAttribute("name");
		String direction = parameterElement.getAttribute("direction");
		BridgeParameter parameter = new BridgeParameter(name, Direction.getDirection(direction), createComment(parameterElement), getHelpers());
		if (!nameBasedOperationSyntax) {
			String baseType = parameterElement.getAttribute("basetype");
			String type = parameterElement.getAttribute("type");
			// When the syntax is not name based, this placeholder type is named after basetype if
			// that attribute is non-empty, and after type otherwise. setTypes later replaces it
			// with the resolved class.
			BridgeClass typeClass = new BridgeClass(baseType != null && !baseType.equals("") ? baseType : type, null, null, getHelpers());
			parameter.setTypeClass(typeClass);
		}
		parameter.setModule(operation.getModule());
		operation.addParameter(parameter);
		addStereotypes(parameterElement, parameter, elementMaps);
		// Multiplicity is set only if at least one bound is given, and a missing bound defaults to
		// 1. Example: lowerValue="0" alone gives 0..1.
		if (parameterElement.hasAttribute("lowerValue") || parameterElement.hasAttribute("upperValue")) {
			int lower = DomUtilities.getInt(parameterElement, "lowerValue", 1);
			int upper = DomUtilities.getInt(parameterElement, "upperValue", 1);
			parameter.setMultiplicity(Multiplicity.createMultiplicity(lower, upper));
		}
		elementMaps.typedElements.put(parameterElement, parameter);
		elementMaps.allElements.put(parameterElement, parameter);
	}

	/**
	 * Adds a bridge attribute to the class.
	 *
	 * @param attributeElement The attribute xml element.
	 * @param clazz The bridge class that receives the attribute.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void addAttribute(Element attributeElement, BridgeClass clazz, ElementMaps elementMaps) {
		BridgeAttribute attribute = new BridgeAttribute(attributeElement.getAttribute("name"), createComment(attributeElement), null, getHelpers());
		clazz.addAttribute(attribute);
		attribute.setModule(clazz.getModule());
		addStereotypes(attributeElement, attribute, elementMaps);
		if (attributeElement.hasAttribute("lowerValue") || attributeElement.hasAttribute("upperValue")) {
			int lower = DomUtilities.getInt(attributeElement, "lowerValue", 1);
			int upper = DomUtilities.getInt(attributeElement, "upperValue", 1);
			attribute.setMultiplicity(Multiplicity.createMultiplicity(lower, upper));
		}
		// Descendants at any depth are searched. A default value is applied only when exactly one
		// is found, and zero or several are ignored.
		NodeList defaultValues = attributeElement.getElementsByTagName("defaultValue");
		if (defaultValues != null && defaultValues.getLength() == 1) {
			Element defaultValue = (Element) defaultValues.item(0);
			attribute.setDefaultValue(defaultValue.getAttribute("value"), defaultValue.getAttribute("xmi:type"));
		}
		setAssociation(attributeElement, attribute, clazz);
		elementMaps.typedElements.put(attributeElement, attribute);
		elementMaps.allElements.put(attributeElement, attribute);
	}

	/**
	 * Sets the association to the given bridge attribute.
	 *
	 * @param attributeElement The attribute xml element.
	 * @param attribute The attribute to which the association is to be set.
	 * @param clazz The bridge class that receives the attribute.
	 */
	private void setAssociation(Element attributeElement, BridgeAttribute attribute, BridgeClass clazz) {
		if (DomUtilities.getBoolean(attributeElement, "isAssociation", false)) {
			BridgeAssociation association = new BridgeAssociation(attribute.getName(), getHelpers());
			UmlElement clazzParent = clazz;
			BridgePackage owningPackage = null;
			// This climbs the parent chain until a level with an owning package is found, because
			// nested classes are created without one. If no ancestor has a package, the
			// association's package stays null.
			while (owningPackage == null && clazzParent != null) {
				owningPackage = clazzParent.getOwningPackage();
				clazzParent = clazzParent.getParent();
			}
			association.setOwningPackage(owningPackage);
			association.setModule(clazz.getModule());
			// The owned end is typed by the class holding the attribute. The association's member
			// ends are the attribute and this owned end.
			BridgeOwnedEnd ownedEnd = new BridgeOwnedEnd(association.getXmiID(), getHelpers());
			ownedEnd.setTypeClass(clazz);
			ownedEnd.setModule(clazz.getModule());
			association.addOwnedEnd(ownedEnd);
			association.addMemberEnd(attribute.getXmiID());
			association.addMemberEnd(ownedEnd.getXmiID());
			attribute.setAssociation(association);
		}
	}

	/**
	 * Creates a new bridge class by the containing node.
	 *
	 * @param classElement The class xml element.
	 * @param aPackage The bridge package.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The created bridge class.
	 */
	private BridgeClass createBridgeClass(Element classElement, BridgePackage aPackage, DataModel dataModel, ElementMaps elementMaps) {
		String name = classElement.getAttribute("name");
		BridgeClass clazz = new BridgeClass(name, createComment(classElement), null, getHelpers());
		clazz.setOwningPackage(aPackage);
		clazz.setModule(dataModel.getModule());
		addStereotypes(classElement, clazz, elementMaps);
		// The XML tag name becomes the base class. Any unrecognised element reaching addChildren
		// ends up here as a class.
		clazz.setBaseclass(classElement.getNodeName());
		clazz.setAbstract(DomUtilities.getBoolean(classElement, "isAbstract", false));
		// getAttribute returns an empty string for a missing attribute, so the presence check
		// keeps an absent binding as null.
		clazz.setBinding(classElement.hasAttribute("binding") ? classElement.getAttribute("binding") : null);
		return clazz;
	}

	/**
	 * Creates a new instance from the instance xml element.
	 *
	 * @param instanceElement The instance xml element.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param owningPackage The owning bridge package.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The created bridge instance.
	 */
	private UmlElement createBridgeInstance(Element instanceElement, DataModel dataModel, BridgePackage owningPackage, ElementMaps elementMaps) {
		String name = instanceElement.getAttribute("name");
		Comment comment = createComment(instanceElement);
		BridgeInstance instance = new BridgeInstance(name, comment, getHelpers());
		addStereotypes(instanceElement, instance, elementMaps);
		NodeList children = instanceElement.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("classifier")) {
				elementMaps.classifiers.put((Element) node, instance);
			}
		}
		instance.setModule(dataModel.getModule());
		instance.setOwningPackage(owningPackage);
		elementMaps.allElements.put(instanceElement, instance);
		// Instances are findable by id in allClasses, but they are not put in allReferableElements
		// or the classes map.
		elementMaps.allClasses.put(instanceElement.getAttribute("id"), instance);
		return instance;
	}

	/**
	 * Creates a bridge node instance from the node instance element.
	 *
	 * @param instanceElement The node instance xml element.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param owningPackage The owning bridge package.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The created bridge node instance.
	 */
	private UmlElement createNodeInstance(Element instanceElement, DataModel dataModel, BridgePackage owningPackage, ElementMaps elementMaps) {
		String name = instanceElement.getAttribute("name");
		String classifierName = instanceElement.getAttribute("classifierName");
		// Unlike other references, the classifier is resolved by name right away instead of
		// through replaceUsingImportedClasses.
		BridgeNode classifier = getHelpers().getElementHelper().findServer(classifierName);
		Comment comment = createComment(instanceElement);
		BridgeNodeInstance instance = new BridgeNodeInstance(name, comment, classifier, getHelpers());
		addStereotypes(instanceElement, instance, elementMaps);
		NodeList children = instanceElement.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("Deployment")) {
				elementMaps.deployments.put((Element) node, instance);
			}
		}
		instance.setModule(dataModel.getModule());
		instance.setOwningPackage(owningPackage);
		elementMaps.allElements.put(instanceElement, instance);
		return instance;
	}

	/**
	 * Adds an enumeration to the data model.
	 *
	 * @param classElement The enumeration xml element.
	 * @param aPackage The owning bridge package.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param classes A map of all classes that don't require to be in a specific module.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void addEnumeration(Element classElement, BridgePackage aPackage, DataModel dataModel, HashMap<String, BridgeClass> classes, ElementMaps elementMaps) {
		String name = classElement.getAttribute("name");
		BridgeEnumeration enumeration = new BridgeEnumeration(name, createComment(classElement), null, getHelpers());
		enumeration.setOwningPackage(aPackage);
		enumeration.setModule(dataModel.getModule());
		NodeList children = classElement.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://e2e.ch/bridge/profile")) {
				// On enumerations, profile children are applied directly as stereotypes and
				// literals are kept in document order.
				addStereotype((Element) node, enumeration, elementMaps);
			} else if (node.getNodeName().equals("literal")) {
				enumeration.addLiteral(((Element) node).getAttribute("value"));
			}
		}
		classes.put(classElement.getAttribute("id"), enumeration);
		elementMaps.allClasses.put(classElement.getAttribute("id"), enumeration);
		elementMaps.allElements.put(classElement, enumeration);
	}

	/**
	 * Creates a new Artifact element.
	 *
	 * @param artifactElement The artifact xml element.
	 * @param dataModel The data model to which this IDL belongs to.
	 * @param owningPackage The owning bridge package.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 * @return The created artifact element.
	 */
	private UmlElement createArtifact(Element artifactElement, DataModel dataModel, BridgePackage owningPackage, ElementMaps elementMaps) {
		String name = artifactElement.getAttribute("name");
		Comment comment = createComment(artifactElement);
		// Stereotypes are read before the artifact is built so the alias decision at the end can
		// use them.
		ArrayList<BridgeStereotype> stereotypes = getStereotypes(artifactElement);
		DeploymentElement artifact = new DeploymentElement(name, comment, getHelpers());
		addStereotypes(artifactElement, artifact, elementMaps);
		NodeList children = artifactElement.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNodeName().equals("nestedArtifact")) {
				// Nested artifacts have no owning package and are reachable only as children of
				// their parent artifact.
				artifact.addChild(createArtifact((Element) node, dataModel, null, elementMaps));
			} else if (node.getNodeName().equals("manifestation")) {
				elementMaps.manifestations.put((Element) node, artifact);
			}
		}
		elementMaps.allClasses.put(artifactElement.getAttribute("id"), artifact);
		artifact.setModule(dataModel.getModule());
		artifact.setOwningPackage(owningPackage);
		elementMaps.allElements.put(artifactElement, artifact);
		// Alias artifacts keep a binding, or null when the attribute is absent, and are also
		// listed in aliases.
		if (containsAliasType(stereotypes)) {
			artifact.setBinding(artifactElement.hasAttribute("binding") ? artifactElement.getAttribute("binding") : null);
			elementMaps.aliases.put(artifactElement, artifact);
		} else {
			elementMaps.allElements.put(artifactElement, artifact);
		}
		return artifact;
	}

	/**
	 * Returns true if at least one of the given stereotypes is an alias stereotype.
	 *
	 * @param stereotypes The list of stereotypes.
	 * @return True if at least one of the given stereotypes is an alias stereotype.
	 */
	private boolean containsAliasType(ArrayList<BridgeStereotype> stereotypes) {
		boolean result = false;
		// The loop stops at the first match. A stereotype counts if it derives from BackendAlias
		// or equals Alias, and an empty list gives false.
		for (int j = 0, typesLength = stereotypes.size(); j < typesLength && !result; ++j) {
			result = stereotypes.get(j).isDerivedFrom(getHelpers().getStereotypeFactory().getStereotype("BackendAlias"));
			result = result || stereotypes.get(j).equals(getHelpers().getStereotypeFactory().getStereotype("Alias"));
		}
		return result;
	}

	/**
	 * Reads all stereotypes from the given element.
	 *
	 * @param element The list of stereotypes.
	 * @param umlElement The artifact for which the stereotypes are read.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void addStereotypes(Element element, UmlElement umlElement, ElementMaps elementMaps) {
		NodeList children = element.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://e2e.ch/bridge/profile")) {
				addStereotype((Element) node, umlElement, elementMaps);
			}
		}
	}

	/**
	 * Adds a stereotype to the given UML element.
	 *
	 * @param node The stereotype xml node.
	 * @param umlElement The artifact for which the stereotypes are read.
	 * @param elementMaps A map containing all created elements ordered by their type.
	 */
	private void addStereotype(Element node, UmlElement umlElement, ElementMaps elementMaps) {
		// A profile element whose local name is not a known stereotype is skipped without any
		// report.
		BridgeStereotype stereotype = getHelpers().getStereotypeFactory().getStereotype(node.getLocalName());
		if (stereotype != null) {
			umlElement.addStereotype(stereotype);
			// setStereotype runs for every recognised profile element, so the last one processed
			// stays as the element's single stereotype. All of them are still added through
			// addStereotype.
			umlElement.setStereotype(stereotype);
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0, length = attributes.getLength(); i < length; i++) {
				Attr attribute = (Attr) attributes.item(i);
				try {
					// Only attributes that match a property definition of the stereotype are
					// copied. Namespace declarations and any other attributes are passed over.
					if (stereotype.getCustomization().hasPropertyDefinition(attribute.getName())) {
						umlElement.setPropertyValue(attribute.getName(), attribute.getValue());
						// The profile node is remembered so replaceProperties can later resolve
						// the id string stored here, using that node's basetype attribute.
						elementMaps.properties.put(umlElement.getProperty(attribute.getName()), node);
					}
				} catch (Exception e) {
					Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
					Logging.logger.throwing(getClass().getName(), "", e);
				}
			}
			NodeList children = node.getChildNodes();
			for (int i = 0, length = children.getLength(); i < length; i++) {
				Node child = children.item(i);
				if (child instanceof Element) {
					Element element = (Element) child;
					try {
						String propertyName = element.getLocalName();
						if (stereotype.getCustomization().hasPropertyDefinition(propertyName)) {
							// For multi-valued properties, repeated child elements append to the
							// list already held by the element, so values add up across children.
							// For single-valued properties, the last child wins.
							if (stereotype.getCustomization().getPropertyDefinition(propertyName).getMultiplicity().multipleInstancesAllowed()) {
								List<String> value = (List<String>) umlElement.getPropertyValue(propertyName);
								if (value == null) {
									value = new ArrayList<>();
								}
								if (element.getTextContent() != null) {
									value.add(element.getTextContent());
								}
								umlElement.setPropertyValue(propertyName, value);
							} else {
								umlElement.setPropertyValue(propertyName, element.getTextContent());
							}
							elementMaps.properties.put(umlElement.getProperty(propertyName), node);
						}
					} catch (Exception e) {
						Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
						Logging.logger.throwing(getClass().getName(), "", e);
					}
				}
			}
			NodeList enumeration;
			// getElementsByTagName also finds nested "enumeration" elements, not only direct
			// children. The fresh list set here replaces anything the child loop above stored
			// under the same property name.
			if (stereotype.getCustomization().hasPropertyDefinition("enumeration") && (enumeration = node.getElementsByTagName("enumeration")) != null && enumeration.getLength() > 0) {
				ArrayList<String> value = new ArrayList<>();
				for (int i = 0, length = enumeration.getLength(); i < length; i++) {
					Node literal = enumeration.item(i);
					String literalValue = DomUtilities.getTextValue((Element) literal, null);
					if (literalValue != null) {
						value.add(literalValue);
					}
				}
				umlElement.setPropertyValueQuietly("enumeration", value);
				try {
					elementMaps.properties.put(umlElement.getProperty("enumeration"), node);
				} catch (NoSuchPropertyException e) {
					e.printStackTrace();	//TODO real exception handling
				}
			}
		}
	}

	/**
	 * Returns a list of stereotypes defined filled from the ESKit model data model.
	 *
	 * @param element The element for which the stereotypes are read.
	 * @return The stereotypes of the element.
	 */
	private ArrayList<BridgeStereotype> getStereotypes(Element element) {
		ArrayList<BridgeStereotype> result = new ArrayList<>();
		NodeList children = element.getChildNodes();
		for (int i = 0, length = children.getLength(); i < length; i++) {
			Node node = children.item(i);
			if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://e2e.ch/bridge/profile")) {
				BridgeStereotype stereotype = getHelpers().getStereotypeFactory().getStereotype(node.getLocalName());
				if (stereotype != null) {
					result.add(stereotype);
				}
			}
		}
		return result;
	}

	/**
	 * If the import contains a comment element, create a new comment with the text value.
	 *
	 * @param parent The node that may contain a comment.
	 * @return Comment
	 */
	private Comment createComment(Element parent) {
		NodeList comments = parent.getElementsByTagName("comment");
		Comment comment;
		// getElementsByTagName searches all descendants, so the first "comment" in document order
		// is used, even when it sits inside a nested child. The result is never null: it has an
		// empty text when no comment exists or when its first child is not a Text node.
		if (comments != null && comments.getLength() > 0 && comments.item(0).hasChildNodes() && comments.item(0).getFirstChild() instanceof Text) {
			comment = new Comment(((Text) comments.item(0).getFirstChild()).getData(), getHelpers());
		} else {
			comment = new Comment("", getHelpers());
		}
		return comment;
	}

	/**
	 * Retrieves the type declared in the original object.
	 *
	 * @param element The element from which the type is returned.
	 * @return The type of the element.
	 */
	public String getTypeFromOriginalObject(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute("type");
		}
		return "";
	}
	
	/**
	 * Retrieves the array element declared in the original object.
	 *
	 * @param element The element from which the type is returned.
	 * @return The array element of the element.
	 */
	public String getArrayElementFromOriginalObject(Object element) {
		if (element instanceof Element) {
			NodeList children = ((Element) element).getChildNodes();
			for (int i = 0, length = children.getLength(); i < length; i++) {
				Node node = children.item(i);
				if (node.getNamespaceURI() != null && node.getNamespaceURI().equals("http://e2e.ch/bridge/profile") &&
						(node.getLocalName().equals("E2EArray") || node.getLocalName().equals("E2EArrayParameter"))) {
					return ((Element) node).getAttribute("arrayElement");
				}
			}
		}
		return "";
	}

	/**
	 * Gets the type of an object with the given classes.
	 *
	 * @param element The element for which the type should be returned.
	 * @param classes The list of all classes.
	 * @return The type of the object if the object is of type UmlElement.
	 */
	protected UmlElement findType(Object element, HashMap<String, UmlElement> classes) {
		if (element instanceof Element) {
			return findType(((Element) element).getAttribute("type"), (Element) element, classes);
		}
		return null;
	}

	/**
	 * Returns a type allocated by the base type (or the allocated type).
	 *
	 * @param typeString The type string defines the xmi:id of the imported element.
	 * @param element The element for which the type is to be found.
	 * @param classes The list of all classes.
	 * @return The allocated base type of the model or null if no type can be found.
	 */
	private UmlElement findType(String typeString, Element element, HashMap<String, UmlElement> classes) {
		UmlElement type;
		// With a basetype attribute, the type is resolved only through the element helper and the
		// classes map is not consulted. Without it, the map lookup must match the type string
		// exactly, or null is returned.
		if (element.hasAttribute("basetype")) {
			// A type reference may carry a prefix before '#'. Only the part after it is used as
			// the id, so "lib.xmi#C1" becomes "C1".
			String xmiId = typeString.contains("#") ? StringUtils.substringAfter(typeString, "#") : typeString;
			type = getHelpers().getElementHelper().findBaseType(element.getAttribute("basetype"), xmiId);
		} else {
			type = classes.get(typeString);
		}
		return type;
	}

	/**
	 * When importing a library many classes are not already here. This method will replace the search result.
	 * This provides the chance to select them in the referenced model instead of creating them.
	 *
	 * @param allClasses The class list containing some unsolved dependencies.
	 */
	public void replaceUsingImportedClasses(HashMap<String, UmlElement> allClasses) {
		// This expects the data model to have been generated already through getDataModel or
		// getElementMaps, because replaceGenerals reads the elementMaps field directly and does
		// not trigger generation.
		replaceGenerals(allClasses);
		replaceInterfaceRealizations(allClasses);
		replaceRealizations(allClasses);
		replaceManifestations(allClasses);
		replaceClassifiers(allClasses);
		replaceDeployments(allClasses);
		replaceConstrainedElements(allClasses);
		replaceProperties(allClasses);
		// Types are set last, after every relationship has been resolved. Each step before it
		// keeps an entry unchanged when its reference finds nothing in allClasses.
		setTypes(allClasses);
	}

	/**
	 * Replaces generalization classifiers if there is a generalized class, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceGenerals(HashMap<String, UmlElement> allClasses) {
		HashMap<Element, BridgeClass> children = elementMaps.generals;
		for (Element generalilzationElement : children.keySet()) {
			// The resolved type must be a BridgeClass. Any other UmlElement kind makes this cast
			// throw ClassCastException, and the same holds for the casts in the sibling steps.
			BridgeClass parentClass = (BridgeClass) findType(generalilzationElement, allClasses);
			if (parentClass != null) {
				BridgeClass childClass = children.get(generalilzationElement);
				Generalization generalization = new Generalization(parentClass, childClass, helpers);
				addStereotypes(generalilzationElement, generalization, elementMaps);
				childClass.addGeneral(generalization);
				// The new generalization is registered under the generalization element's id and
				// added to the data model. It is created here, so addClassesToDataModel never sees
				// it.
				elementMaps.allClasses.put(generalilzationElement.getAttribute("id"), generalization);
				getDataModel().addElement(generalization);
			}
		}
	}

	/**
	 * Replaces interface realizations if there is a realized interface, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceInterfaceRealizations(HashMap<String, UmlElement> allClasses) {
		for (Element realizationElement : getElementMaps().interfaceRealizations.keySet()) {
			BridgeClass realization = (BridgeClass) findType(realizationElement, allClasses);
			if (realization != null) {
				getElementMaps().interfaceRealizations.get(realizationElement).addRealization(realization);
			}
		}
	}

	/**
	 * Replaces interface realizations if there is a realized interface, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceRealizations(HashMap<String, UmlElement> allClasses) {
		for (Element realizationElement : getElementMaps().realizations.keySet()) {
			UmlElement classifier = findType(realizationElement, allClasses);
			if (classifier != null) {
				BridgeRealization realization = new BridgeRealization(classifier, helpers);
				getElementMaps().realizations.get(realizationElement).addChild(realization);
			}
		}
	}

	/**
	 * Replaces manifestation classifiers if there is an element represented by the manifestation, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceManifestations(HashMap<String, UmlElement> allClasses) {
		for (Element realizationElement : getElementMaps().manifestations.keySet()) {
			BridgeClass manifestation = (BridgeClass) findType(realizationElement, allClasses);
			if (manifestation != null) {
				getElementMaps().manifestations.get(realizationElement).setClassifier(manifestation);
			}
		}
	}

	/**
	 * Replaces classifiers if there is a class, defined in another model, the instance instance.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceClassifiers(HashMap<String, UmlElement> allClasses) {
		for (Element classifierElement : getElementMaps().classifiers.keySet()) {
			DeploymentElement manifestation = (DeploymentElement) findType(classifierElement, allClasses);
			if (manifestation != null) {
				getElementMaps().classifiers.get(classifierElement).setClassifierArtifact(manifestation);
			}
		}
	}

	/**
	 * Replaces deployment classifiers if there is an element represented by the manifestation, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceDeployments(HashMap<String, UmlElement> allClasses) {
		for (Element classifierElement : getElementMaps().deployments.keySet()) {
			DeploymentElement deployment = (DeploymentElement) findType(classifierElement, allClasses);
			if (deployment != null) {
				getElementMaps().deployments.get(classifierElement).addChild(deployment);
			}
		}
	}

	/**
	 * Replaces constrained elements if there is a class defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceConstrainedElements(HashMap<String, UmlElement> allClasses) {
		for (Element element : getElementMaps().constraints.keySet()) {
			UmlElement constrainedElement = findType(element.getAttribute("constrainedElement"), element, allClasses);
			if (constrainedElement != null) {
				getElementMaps().constraints.get(element).setConstrainedElement(constrainedElement);
			}
		}
	}

	/**
	 * Replaces references if there is an object with the id, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void replaceProperties(HashMap<String, UmlElement> allClasses) {
		for (Property property : getElementMaps().properties.keySet()) {
			// Only properties whose declared type is a UmlElement subtype hold id strings that
			// need resolving. Plain-valued properties are skipped.
			if (property.getType() != null && UmlElement.class.isAssignableFrom(property.getType())) {
				Element stereotypeElement = getElementMaps().properties.get(property);
				String type = (String) property.getValue();
				UmlElement typeClass = findType(type, stereotypeElement, allClasses);
				// The resolved element replaces the id only if it fits the property's declared
				// type. Otherwise the property keeps its string value.
				if (typeClass != null && property.getType().isAssignableFrom(typeClass.getClass())) {
					property.setValue(typeClass);
				}
			}
		}
	}

	/**
	 * Sets the types of the typed elements if there is an object with the id, defined in another model.
	 *
	 * @param allClasses The map of all classes.
	 */
	private void setTypes(HashMap<String, UmlElement> allClasses) {
		for (Object element : getElementMaps().typedElements.keySet()) {
			TypedElement typedElement = getElementMaps().typedElements.get(element);
			BridgeClass type = (BridgeClass) findType(element, allClasses);
			// When a type is unresolved, the error is reported under the element's name and the
			// placeholder type class set at import stays in place.
			if (type == null) {
				HashMap<String, String> parameters = new HashMap<>();
				parameters.put("name", typedElement.getName());
				XSLTErrorHandler.getInstance().error(new ImportError("library.import.type.not.found", parameters));
			} else {
				typedElement.setTypeClass(type);
			}
		}
	}

	/**
	 * A class containing all elements relevant for this import that may be predefined.
	 */
	public static class ElementMaps {

		/**
		 * All classes.
		 */
		public HashMap<String, UmlElement> allClasses = new HashMap<>();
		
		/**
		 * All elements that can be referenced by XML reference.
		 */
		public HashMap<String, UmlElement> allReferableElements = new HashMap<>();

		/**
		 * Generalizations.
		 */
		public HashMap<Element, BridgeClass> generals = new HashMap<>();

		/**
		 * Classifiers of instances.
		 */
		public HashMap<Element, BridgeInstance> classifiers = new HashMap<>();

		/**
		 * Deployments mapping to node instances.
		 */
		public HashMap<Element, BridgeNodeInstance> deployments = new HashMap<>();

		/**
		 * Interface realization connections.
		 */
		public HashMap<Element, BridgeClass> interfaceRealizations;

		/**
		 * Realization connections.
		 */
		public HashMap<Element, BridgeClass> realizations;

		/**
		 * Manifestations for realized elements.
		 */
		public HashMap<Element, DeploymentElement> manifestations;

		/**
		 * Typed elements that require updated typing.
		 */
		public HashMap<Object, TypedElement> typedElements;

		/**
		 * Properties of profiled elements.
		 */
		public HashMap<Property, Element> properties;

		/**
		 * All elements indexed by xml element.
		 */
		public HashMap<Object, UmlElement> allElements;

		/**
		 * Constraints.
		 */
		public HashMap<Element, Constraint> constraints;

		/**
		 * Aliases (artifacts with binding).
		 */
		public HashMap<Element, DeploymentElement> aliases;

		/**
		 * Constructor that creates all of the maps.
		 */
		public ElementMaps() {
			interfaceRealizations = new HashMap<>();
			realizations = new HashMap<>();
			manifestations = new HashMap<>();
			typedElements = new HashMap<>();
			properties = new HashMap<>();
			allElements = new HashMap<>();
			constraints = new HashMap<>();
			aliases = new HashMap<>();
		}

		/**
		 * Adds all elements from the given source maps to this map.
		 *
		 * @param elementMaps the maps to be copied to this map.
		 */
		public void putAll(ElementMaps elementMaps) {
			allClasses.putAll(elementMaps.allClasses);
			allReferableElements.putAll(elementMaps.allReferableElements);
			generals.putAll(elementMaps.generals);
			classifiers.putAll(elementMaps.classifiers);
			deployments.putAll(elementMaps.deployments);
			interfaceRealizations.putAll(elementMaps.interfaceRealizations);
			realizations.putAll(elementMaps.realizations);
			manifestations.putAll(elementMaps.manifestations);
			typedElements.putAll(elementMaps.typedElements);
			properties.putAll(elementMaps.properties);
			allElements.putAll(elementMaps.allElements);
			constraints.putAll(elementMaps.constraints);
			aliases.putAll(elementMaps.aliases);
		}
	}
}
