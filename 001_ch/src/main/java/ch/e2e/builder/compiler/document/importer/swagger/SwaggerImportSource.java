/*
 * Converts a Swagger 2.0 descriptor into two UML data models. The import model gets a
 * RESTInterface class with nested RESTResource classes, static REST operations, their parameters
 * and the type classes those use. The test model mirrors it with an E2ERESTPortType whose
 * operations each own an activity that calls the matching import operation through a RESTAdapter
 * action bound to a test alias. The constructor builds everything at once: createModels creates
 * the roots, createServices splits every path into a Resource tree, and each Resource recursively
 * emits classes and operations into both models. Schemas become classes through
 * getBridgeDefinitionClass, which caches by generated name and shares a two-pass build of the
 * descriptor's definitions with getDefinitionClasses. Packages, aliases and tag classes are
 * created on first use and kept in fields, so the first caller decides when each is added to its
 * model.
 */
package ch.e2e.builder.compiler.document.importer.swagger;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportSource;
import ch.e2e.builder.compiler.document.importer.TestDataModel;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImport204SchemaWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportAdditionalPropertiesWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportBaseTypeInBodyWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportMultiParamSameNameError;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportMultiTypeWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportNoConsumesContentTypeSupportedWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportNoProducesContentTypeSupportedWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportPropertiesAlreadyDefinedWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportReferenceNotFoundWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportUnknowInWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportUnknownTypeWarning;
import ch.e2e.builder.compiler.document.importer.swagger.error.SwaggerImportUnsupportedVersionError;
import ch.e2e.builder.compiler.swagger.elements.Descriptor;
import ch.e2e.builder.compiler.swagger.elements.HeaderObject;
import ch.e2e.builder.compiler.swagger.elements.OperationObject;
import ch.e2e.builder.compiler.swagger.elements.ParameterObject;
import ch.e2e.builder.compiler.swagger.elements.PathItem;
import ch.e2e.builder.compiler.swagger.elements.ResponseObject;
import ch.e2e.builder.compiler.swagger.elements.TagDefinition;
import ch.e2e.builder.compiler.swagger.elements.Type;
import ch.e2e.builder.compiler.swagger.elements.TypeDefinition;
import ch.e2e.builder.compiler.uml.Activity;
import ch.e2e.builder.compiler.uml.ActivityParameter;
import ch.e2e.builder.compiler.uml.ActivityParameterNode;
import ch.e2e.builder.compiler.uml.ArrayAccessException;
import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.BridgeUsage;
import ch.e2e.builder.compiler.uml.CallOperationAction;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.DeploymentElement;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.ModelPackage;
import ch.e2e.builder.compiler.uml.Multiplicity;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SwaggerImportSource extends ImportSource {
	/**
	 * Only a descriptor whose swagger field equals exactly this string is imported; any other
	 * value, including a descriptor with only an openapi field, makes the constructor report an
	 * error and throw.
	 */
	public static final String SWAGGER_VERSION = "2.0";
	public static final String PACKAGE_TYPES = "Types";
	public static final String PACKAGE_CLASSES = "Classes";
	public static final String PACKAGE_TAGS = "Tags";
	public static final String RESPONSE_PARAMETER_NAME = "response";
	public static final String METHOD_GET_NAME = "GET";
	public static final String METHOD_POST_NAME = "POST";
	public static final String METHOD_PUT_NAME = "PUT";
	public static final String METHOD_DELETE_NAME = "DELETE";
	public static final String METHOD_PATCH_NAME = "PATCH";
	public static final String METHOD_HEAD_NAME = "HEAD";
	public static final String METHOD_OPTIONS_NAME = "OPTIONS";
	/**
	 * Prefix a schema $ref must carry to be resolved against the descriptor's definitions; the
	 * rest of the string is the definition name, so "#/definitions/Pet" resolves to "Pet".
	 */
	public static String REF_DEFINITIONS_PREFIX = "#/definitions/";
	/**
	 * Prefix a parameter $ref must carry to be resolved against the descriptor's top-level
	 * parameters map; references with any other prefix are not resolved.
	 */
	public static String REF_PARAMETERS_PREFIX = "#/parameters/";
	public static String SWAGGER_BASE_TYPE_BOOLEAN = "boolean";
	public static String SWAGGER_BASE_TYPE_FLOAT = "float";
	public static String SWAGGER_BASE_TYPE_NUMBER = "number";
	public static String SWAGGER_BASE_TYPE_INTEGER = "integer";
	public static String SWAGGER_BASE_TYPE_STRING = "string";
	public static String SWAGGER_BASE_TYPE_ARRAY = "array";
	public static String SWAGGER_BASE_TYPE_OBJECT = "object";
	public static String SWAGGER_FORMAT_BINARY = "binary";
	public static String SWAGGER_FORMAT_BYTE = "byte";
	public static String SWAGGER_FORMAT_DATETIME = "date-time";

	public static String CONTENT_TYPE_APPLICATION_JSON = "application/json";
	public static String CONTENT_TYPE_APPLICATION_XML = "application/xml";

	/**
	 * An operation's consumes list must contain one of these, after parameters are cut off and the
	 * type is lowercased, or its body parameters are dropped.
	 */
	public static final List<String> consumesContentTypes;
	static {
		consumesContentTypes = new ArrayList<String>();
		consumesContentTypes.add(CONTENT_TYPE_APPLICATION_JSON);
		consumesContentTypes.add(CONTENT_TYPE_APPLICATION_XML);
	}
	/**
	 * Checked only for the response whose code is the operation's default success code; other
	 * responses ignore the produces list.
	 */
	public static final List<String> producesContentTypes;
	static {
		producesContentTypes = new ArrayList<String>();
		producesContentTypes.add(CONTENT_TYPE_APPLICATION_JSON);
		producesContentTypes.add(CONTENT_TYPE_APPLICATION_XML);
	}

	/**
	 * Accepted values of a parameter's in field; a parameter with any other location, or with
	 * none, gets a warning and is left out of the operation.
	 */
	public static final List<String> inPossibilities;
	static {
		inPossibilities = new ArrayList<String>();
		inPossibilities.add("query");
		inPossibilities.add("body");
		inPossibilities.add("path");
		inPossibilities.add("header");
	}

	private Helpers helpers;

	/**
	 * Starts as true, but readExtensions assigns it on each of its paths; within this class the
	 * value is only set and read through the accessors.
	 */
	private Boolean fullOperationNames = true;
	public Boolean  isFullOperationNames() {
		return fullOperationNames;
	}
	public void setFullOperationNames(Boolean nameBasedOperationSyntax) {
		this.fullOperationNames = nameBasedOperationSyntax;
	}

	private String name;
	private Descriptor descriptor;
	/**
	 * Import model holding the service interface, resources, operations, parameters and every type
	 * class.
	 */
	private SwaggerDataModel importDataModel;
	/**
	 * Root package of the import model; the Services, Types and Aliases packages are created under
	 * it.
	 */
	private BridgePackage importDataModelRoot;
	/**
	 * Test model; it is given the import model's module so its call actions can refer to import
	 * operations.
	 */
	private TestDataModel  testDataModel;
	private File importsFolder;


	public SwaggerImportSource(String name, Descriptor descriptor, File importsFolder, Helpers helpers) throws SwaggerNotSupportedException, UnsupportedEncodingException {
		// Everything is built inside the constructor, so a constructed instance always has both
		// models filled, or construction fails with SwaggerNotSupportedException.
		this.name = name;
		this.descriptor = descriptor;
		this.importsFolder = importsFolder;
		this.helpers = helpers;


		String version = descriptor.getSwagger();
		if (version != null && version.equals(SWAGGER_VERSION)) {
			createModels();
		} else {
			// When the swagger field is not "2.0", the reported version comes from the openapi
			// field if that is set, so the error names the OpenAPI version instead of null.
			if (descriptor.getOpenapi() != null) {
				version = descriptor.getOpenapi();
			}
			SwaggerImportUnsupportedVersionError error = new SwaggerImportUnsupportedVersionError(version);
			// The error is reported to the shared handler before the throw, so it is logged even
			// when the caller catches the exception.
			XSLTErrorHandler.getInstance().error(error);
			throw new SwaggerNotSupportedException(error);
		}
	}

	public DataModel getImportDataModel() {
		return importDataModel;
	}

	public Document getSourceDocument() {
		// Each package of the import model is registered as shared before the document is built
		// from it.
		for (ModelPackage modelPackage : importDataModel.getModel().getPackages()) {
			importDataModel.addSharedPackage(modelPackage.getOrigin());
		}
		return importDataModel.createDocument();
	}

	public DataModel getTestDataModel() {
		return testDataModel;
	}

	public Document getTestSourceDocument() {
		return testDataModel.createDocument();
	}

	@Override
	public ImportModel getImportModel() {
		// A Swagger source supplies no ImportModel; callers get null here.
		return null;
	}

	@Override
	public String getDevelopmentFilename() {
		return null;
	}

	@Override
	public String getName() {
		return this.name;
	}

	private void createModels() throws SwaggerNotSupportedException, UnsupportedEncodingException {
		// The import model must exist first: the root package hangs under its origin and the test
		// model takes its module.
		importDataModel = new SwaggerDataModel(name, importsFolder, helpers);
		importDataModelRoot = helpers.getPackagesFactory().createPackages(name,  importDataModel.getModel().getOrigin(), helpers.getStereotypeFactory().getStereotype("Repository"));
		testDataModel = new TestDataModel(name + ".swaggerTest", helpers);
		testDataModel.addModule(importDataModel.getModule());

		// The id prefix is set before createServices, which builds the bulk of the elements.
		helpers.getXmiIDFactory().setGlobalPrefix(name);

		createServices();


		// Type classes gathered by getBridgeClass during the whole traversal are added to the
		// import model only here, once each, after all operations exist.
		for (BridgeClass bridgeClass :  bridgeClasses.values()) {
			importDataModel.addElement(bridgeClass);
		}
	}

	private void createServices() throws SwaggerNotSupportedException, UnsupportedEncodingException {
		// Missing info fields become empty strings, so both the interface and the port type always
		// get a name and comment; the same title names both.
		String title = (descriptor.getInfo() != null && descriptor.getInfo().getTitle() != null) ? descriptor.getInfo().getTitle() : "";
		String description = (descriptor.getInfo() != null && descriptor.getInfo().getDescription() != null) ? descriptor.getInfo().getDescription() : "";
		String version = (descriptor.getInfo() != null && descriptor.getInfo().getVersion() != null) ? descriptor.getInfo().getVersion() : "";

		String basePath = descriptor.getBasePath();

		// service class
		BridgeClass baseInterface = new BridgeClass(title,  new Comment(description,  helpers), helpers.getStereotypeFactory().getStereotype("RESTInterface"), helpers);
		// Top-level resources become children of this interface in createResource.
		baseInterface.setOwningPackage(getServicesPackage());
		importDataModel.addElement(baseInterface);

		// Classes package
		BridgePackage classPackage = helpers.getPackagesFactory().createPackages(PACKAGE_CLASSES,  getTestServicesPackage(),  helpers.getStereotypeFactory().getStereotype("Repository"));
		// The Classes package under Test Services holds the RestError class created next.
		testDataModel.addElement(classPackage);

		// testing error
		BridgeClass errorClass = new BridgeClass("RestError", new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("RESTError"), helpers);

		// RestError gets two string attributes, code and message, and is set below as the port
		// type's errorClass property.
		BridgeAttribute propertyAttribute = new BridgeAttribute("code",  new Comment("", helpers),   null, helpers);
			propertyAttribute.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/String" , null));
		errorClass.addAttribute(propertyAttribute);
		propertyAttribute = new BridgeAttribute("message",  new Comment("", helpers),   null, helpers);
			propertyAttribute.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/String" , null));
		errorClass.addAttribute(propertyAttribute);

		errorClass.setOwningPackage(classPackage);
		testDataModel.addElement(errorClass);

		// test class
		BridgeClass testPortType = new BridgeClass(title,  new Comment(description,  helpers), helpers.getStereotypeFactory().getStereotype("E2ERESTPortType"), helpers);
		// The port type is the test counterpart of the interface; top-level test resources become
		// its children, and path is set only when the descriptor has a basePath.
		testPortType.setPropertyValueQuietly("apiVersion",  version);
		testPortType.setPropertyValueQuietly("errorClass",  errorClass);
		if (basePath != null) {
			testPortType.setPropertyValueQuietly("path",  basePath);
		}
		testPortType.setOwningPackage(getTestServicesPackage());
		testDataModel.addElement(testPortType);

		// resources
		Map<String, PathItem> paths = descriptor.getPaths();
		// Keyed by first path segment, so paths sharing a prefix merge into one tree: "/pets" and
		// "/pets/{id}" both live under "pets".
		Map<String, Resource> resources = new HashMap<>();
		if (paths != null) {
			for (Map.Entry<String, PathItem> entry : paths.entrySet()) {
				// String.split drops trailing empty strings, so "/pets/{id}/" gives "", "pets",
				// "{id}"; the leading empty segment is skipped below and the trailing slash
				// survives only in the key checked further down.
				String[] names = entry.getKey().split("/");
				if (names.length > 0) {
					int current = 0;
					String currentName = names[current];
					while (currentName.isEmpty() && current < names.length) {
						current++;
						currentName = names[current];
					}
					// A top-level Resource starts with empty fullPath and restPath, so its
					// fullPath is just its normalized name and its restPath "/" plus its raw name.
					Resource resource = resources.get(currentName);
					if (resource == null) {
						resource = new Resource(currentName, "", "");
						resource.name = currentName;
						resources.put(resource.name, resource);
					}
					// Each remaining segment walks into, or creates, a child keyed by its raw
					// text; empty segments from doubled slashes such as "/a//b" are skipped by the
					// inner loop.
					while (current < names.length-1) {
						current++;
						String nextName = names[current];
						while (nextName.isEmpty() && current < names.length) {
							current++;
							nextName = names[current];
						}
						Resource next = resource.subResources.get(nextName);
						if (next == null) {
							next = new Resource(nextName, resource.fullPath, resource.restPath);
							next.name = nextName;
							resource.subResources.put(next.name, next);
						}
						resource = next;
					}
					// The current resource is the one that have the operations
					if (entry.getKey().endsWith("/")) {
						// A path and the same path with a trailing slash reach the same Resource
						// but fill separate slots, so both sets of operations are kept; the slash
						// set gets "/" appended to its operation names.
						resource.pathItemSlash = entry.getValue();
					}
					else {
						resource.pathItem = entry.getValue();
					}
				}
			}
		}

		for (Map.Entry<String, Resource> entry : resources.entrySet()) {
			// HashMap order, so top-level resources are built in no particular order rather than
			// the order of the descriptor's paths.
			entry.getValue().createResource(baseInterface, testPortType);
		}

	}

	/**
	 * Both aliases are created lazily; the first operation that builds its test action triggers
	 * them.
	 */
	private DeploymentElement alias;
	private DeploymentElement testAlias;
	/**
	 * Builds the single RESTAlias template in an Aliases package under the import root with
	 * basePath, the first listed scheme as protocol, and host and port split at the colon, so
	 * "localhost:8080" gives host "localhost" and port "8080".
	 */
	private DeploymentElement getAlias(){
		if (alias == null) {
			BridgePackage aliases = helpers.getPackagesFactory().createPackages("Aliases",  importDataModelRoot,  helpers.getStereotypeFactory().getStereotype("Repository"));

			// Unlike createServices this falls back to null, so with no title the concatenation
			// below yields the name "nullAliasTemplate".
			String title = (descriptor.getInfo() != null && descriptor.getInfo().getTitle() != null) ? descriptor.getInfo().getTitle() : null;

			alias = new DeploymentElement(title+"AliasTemplate",  new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("RESTAlias"), helpers);
			alias.setStereotype(helpers.getStereotypeFactory().getStereotype("E2EArtifactTemplate"));
			alias.setModule(importDataModel.getModule());
			alias.setOwningPackage(aliases);
			alias.setPropertyValueQuietly("basePath",  descriptor.getBasePath());
			if (descriptor.getSchemes() != null && descriptor.getSchemes().size() > 0) {
				alias.setPropertyValueQuietly("protocol",  descriptor.getSchemes().get(0));	// TODO: make a better decision
			}
			if (descriptor.getHost() != null) {
				String[] host = descriptor.getHost().split(":");
				alias.setPropertyValueQuietly("host",  host[0]);
				if (host.length > 1) {
					alias.setPropertyValueQuietly("port",  host[1]);
				}
			}
			importDataModel.addElement(alias);
		}
		return alias;
	}

	/**
	 * Aliases are built lazily by the first operation, so the collection is empty when the
	 * descriptor produced no operation.
	 */
	public Collection<DeploymentElement> getAliases() {
		Collection<DeploymentElement> aliases = new ArrayList<DeploymentElement>();
		if (alias != null) {
			aliases.add(alias);
		}
		return aliases;
	}


	/**
	 * Derives the concrete test alias from the template: the "Template" suffix is dropped, so
	 * "PetsAliasTemplate" becomes "PetsAlias", the description is copied, and every stereotype
	 * except E2EArtifactTemplate is copied with a generalization back to the template for each one
	 * copied.
	 */
	private DeploymentElement getTestAlias(){
		if (testAlias == null) {
			// Calling getAlias here means the import alias always exists before the test alias
			// that generalizes it.
			DeploymentElement alias = getAlias();
			BridgePackage testAliases = helpers.getPackagesFactory().createPackages("Aliases",  testDataModel.getModel().getOrigin(),  helpers.getStereotypeFactory().getStereotype("Repository"));

			BridgeStereotype artifactTemplate = helpers.getStereotypeFactory().getStereotype("E2EArtifactTemplate");
			ArrayList<BridgeStereotype> aliasTypes = alias.getStereotypes();

			String name = alias.getName().endsWith("Template") ? alias.getName().substring(0, alias.getName().length() - "Template".length()) : alias.getName();
			testAlias = new DeploymentElement(name,  new Comment(alias.getDescription().getText(), helpers), helpers);
			for (BridgeStereotype aliasType : aliasTypes) {
				if (!aliasType.equals(artifactTemplate)) {
					testAlias.addStereotype(aliasType);
					testAlias.addGeneral(new Generalization(alias, testAlias, helpers));
				}
			}
			testAlias.setModule(testDataModel.getModule());
			testAlias.setOwningPackage(testAliases);
			testDataModel.addElement(testAlias);
			testDataModel.addPackage(testAliases);
		}
		return testAlias;
	}

	// Implementation
	private BridgePackage servicesPackage;
	private BridgePackage testServicesPackage;
	/**
	 * Created on the first call, which createServices makes for the interface; operations later
	 * reuse it as owner of their response usages.
	 */
	private BridgePackage getServicesPackage(){
		if (servicesPackage == null) {
			servicesPackage = helpers.getPackagesFactory().createPackages("Services",  importDataModelRoot,  helpers.getStereotypeFactory().getStereotype("Repository"));
			importDataModel.addElement(servicesPackage);
		}
		return servicesPackage;
	}


	private BridgePackage getTestServicesPackage(){
		// Created under the test model origin on first call; the Classes and Tags packages and the
		// port type are placed in it.
		if (testServicesPackage == null) {
			testServicesPackage = helpers.getPackagesFactory().createPackages("Test Services",  testDataModel.getModel().getOrigin(),  helpers.getStereotypeFactory().getStereotype("Repository"));
			testDataModel.addElement(testServicesPackage);
		}
		return testServicesPackage;
	}


	/**
	 * One path segment of the tree. name is the raw segment, resourceName its decoded and
	 * normalized form, relativePath set only when normalization changed the name, fullPath the
	 * underscore-joined normalized names used to prefix type class names, and restPath the
	 * slash-joined raw names used in warnings.
	 */
	private class Resource {
		private String name;
		private String resourceName;
		private String relativePath;
		public Map<String, Resource> subResources = new HashMap<>();
		private PathItem pathItem;
		private PathItem pathItemSlash;		// operation with URI ending with a '/'
		private String fullPath;
		private String restPath;

		public Resource(String name, String fullPath, String restPath) throws UnsupportedEncodingException {
			this.name = name;
			// Percent escapes are decoded as UTF-8; braces are then removed and any character
			// other than a letter, digit, hyphen or underscore becomes "_", so "{petId}"
			// normalizes to "petId" and "v1.0" to "v1_0".
			this.resourceName = URLDecoder.decode(name, "UTF-8");
			String normalizedName = resourceName.replace("{", "").replace("}", "").replaceAll("[^\\p{L}\\p{IsDigit}\\-_]", "_");

			// if the name had to be normalized, use the normalized name
			// and keep the original name as relativePath
			if (!resourceName.equals(normalizedName)) {
				// Literal colons are doubled before each {name} turns into :name, keeping the two
				// apart: "{petId}" gives relativePath ":petId", and "a:b" gives "a::b" with
				// resource name "a_b".
				this.relativePath = resourceName.replace(":", "::").replaceAll("\\{([^}]+)}", ":$1");	// replace all {<name>} to :<name>
				resourceName = normalizedName;
			}

			// For a child of "pets", segment "{petId}" gives fullPath "pets_petId".
			this.fullPath = resourceName;
			if (fullPath != null && !fullPath.isEmpty()) {
				this.fullPath = fullPath + "_" + resourceName;
			}

			// restPath keeps the raw, undecoded segment, so warnings show the path as written in
			// the descriptor.
			this.restPath = restPath + "/" + name;
		}

		void createResource(UmlElement parent, UmlElement testParent) throws SwaggerNotSupportedException {
			// Each model gets its own RESTResource instance, built by two separate
			// createBridgeClass calls.
			BridgeClass resource = createBridgeClass();
			parent.addChild(resource);
			importDataModel.addElement(resource);

			BridgeClass testResource = createBridgeClass();
			testParent.addChild(testResource);
			testDataModel.addElement(testResource);

			// recurse in all sub resources
			for (Resource sub : subResources.values()) {
				// Children are built before this resource's operations, and their classes are
				// attached to the new parent classes in both models.
				sub.createResource(resource, testResource);
			}

			// Add operations to the resource and test resource
			addOperations(pathItem, resource, testResource, false);
			addOperations(pathItemSlash, resource, testResource, true);
		}

		/**
		 * A null PathItem, such as an empty slash slot, adds nothing; otherwise each present
		 * method is added in a fixed order, DELETE, GET, PATCH, POST, PUT, HEAD, OPTIONS, each
		 * with the path-level parameters.
		 */
		private void addOperations(PathItem pathItem, UmlElement resource, UmlElement testResource, Boolean isSlash) throws SwaggerNotSupportedException {
			// Add Operations to rest resource and test resource
			if (pathItem != null) {
				if (pathItem.getDelete() != null) {
					addOperation(METHOD_DELETE_NAME, pathItem.getDelete(), pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getGet() != null) {
					addOperation(METHOD_GET_NAME,    pathItem.getGet(),    pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getPatch() != null) {
					addOperation(METHOD_PATCH_NAME,  pathItem.getPatch(),  pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getPost() != null) {
					addOperation(METHOD_POST_NAME,   pathItem.getPost(),   pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getPut() != null) {
					addOperation(METHOD_PUT_NAME,    pathItem.getPut(),    pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getHead() != null) {
					addOperation(METHOD_HEAD_NAME,   pathItem.getHead(),   pathItem.getParameters(), resource, testResource, isSlash);
				}
				if (pathItem.getOptions() != null) {
					addOperation(METHOD_OPTIONS_NAME,pathItem.getOptions(),pathItem.getParameters(), resource, testResource, isSlash);
				}
			}
		}

		/**
		 * Creates matching operations in both models, links the test one to declared tags, then
		 * gives it an activity whose single action calls the import operation, with one activity
		 * parameter and parameter node per import parameter.
		 */
		private void addOperation(String operationName, OperationObject operationObject, List<ParameterObject> pathParameters,  UmlElement  resource, UmlElement testResource, Boolean isSlash) throws SwaggerNotSupportedException{
			if (isSlash) {
				// Slash variants get distinct names, such as "GET/", so they do not clash with the
				// plain operation on the same resource.
				operationName = operationName + "/";
			}
			BridgeOperation bridgeOperation       = createOperation(importDataModel, operationName, operationObject, pathParameters, resource,     getServicesPackage());
			BridgeOperation bridgeTestOperation   = createOperation(testDataModel,   operationName, operationObject, pathParameters, testResource, getTestServicesPackage());

			// create a Bridge Usage for each known Tag
			if (operationObject.getTags() !=  null) {
				// Only tags declared in the descriptor's top-level tags list get a usage; other
				// tag names are skipped without a warning, and the first lookup builds all tag
				// classes.
				for (String tag : operationObject.getTags()) {
					if (getTagClasses().get(tag) != null) {
						String usageName = "tag";

						BridgeUsage bridgeUsage = new BridgeUsage(usageName, bridgeTestOperation, getTagClasses().get(tag), helpers);
						bridgeUsage.setOwningPackage(getTestServicesPackage());

						testDataModel.addElement(bridgeUsage);
					}
				}
			}

			// test activity
			Activity activity = new Activity(bridgeTestOperation, helpers);
			// The activity becomes the method of the test operation here and a child of the test
			// resource at the end of this method.
			activity.setModule(testDataModel.getModule());
			bridgeTestOperation.setMethod(activity);

			// test call operation
			CallOperationAction action = new CallOperationAction(bridgeOperation, testDataModel.getModule(), helpers);
			// The action targets the import operation, not the test one, which is how the test
			// model refers to the import model.
			action.setModule(testDataModel.getModule());

			String adapter = "RESTAdapter";
			action.setStereotype(helpers.getStereotypeFactory().getStereotype(adapter));
			// The first call builds both aliases, which is why aliases exist only once some
			// operation has been imported.
			action.setPropertyValueQuietly("alias", getTestAlias());

			activity.appendNode(action);
			testDataModel.addElement(action);

			// The import operation's parameters are complete at this point, because
			// createOperation adds them all before returning; all of them are BridgeParameter
			// instances.
			for (UmlElement child : bridgeOperation.getParameters()) {
				BridgeParameter parameter = (BridgeParameter) child;

				ActivityParameter activityParameter = new ActivityParameter(parameter, helpers);
				activityParameter.setModule(testDataModel.getModule());
				testDataModel.addElement(activityParameter);
				activity.addChild(activityParameter);

				ActivityParameterNode parameterNode = new ActivityParameterNode(activityParameter, helpers);
				parameterNode.setModule(testDataModel.getModule());
				testDataModel.addElement(parameterNode);
				activity.addChild(parameterNode);

				// The parameter direction is passed along, so IN, OUT and INOUT parameters are
				// each connected to the action accordingly.
				activity.addParameter(parameterNode, action, parameter.getDirection());
			}
			// test operation
			testResource.addChild(activity);
		}


		private BridgeClass  createBridgeClass() {
			// Resources carry no comment; relativePath is added only for segments whose name was
			// normalized.
			BridgeClass resource = new BridgeClass(resourceName,  new Comment("", helpers),  helpers.getStereotypeFactory().getStereotype("RESTResource"), helpers);
			if (this.relativePath != null) {
				resource.setPropertyValueQuietly("relativePath",  this.relativePath);
			}
			return resource;
		}

		private String getDefaultCode(String methodName) {
			// The status treated as the main success response: "201" for POST and "200" otherwise;
			// the name may carry a "/" suffix, so "POST/" does not match and uses "200".
			String defaultCode = "200";
			if (methodName.equals(METHOD_POST_NAME)) {
				defaultCode = "201";
			}
			return defaultCode;
		}


		private BridgeClass noResponseBodyClass;
		/**
		 * Looked up once per Resource and then reused for every 204 response on its operations.
		 */
		private BridgeClass getNoResponseBodyClass() {
			if (noResponseBodyClass == null) {
				noResponseBodyClass = helpers.getElementHelper().findType("Base Components/Add Ons/REST/NoResponseBody");
			}
			return noResponseBodyClass;
		}

		private List<String> getInPossibilities() {
			return inPossibilities;
		}
		private Boolean isContentTypeSupported(List<String> types, List<String> supportedTypes){
			for (String type : types) {
				// Parameters after the first ";" are cut off and the rest is lowercased, so
				// "Application/JSON; charset=utf-8" matches "application/json"; an empty list
				// gives false.
				if (type.indexOf(";") > 0) {
					type = type.substring(0, type.indexOf(";"));
				}
				if (supportedTypes.contains(type.toLowerCase())) {
					return true;
				}
			}
			return false;
		}

		private void  checkParameterNameExists(String operationPath, Map<String, ParameterObject> parameterObjectMap, ParameterObject parameterObject) throws SwaggerNotSupportedException{
			// A repeated name is an error only when the earlier entry has a location and it
			// differs; the same name in the same location passes, and the caller then overwrites
			// the map entry.
			ParameterObject existing = parameterObjectMap.get(parameterObject.getName());
			// produce an error if the parameter name is the same (we don't support parameters with the same name)
			if (existing != null && existing.getIn() != null && !existing.getIn().equals(parameterObject.getIn())) {
				SwaggerImportMultiParamSameNameError error = new SwaggerImportMultiParamSameNameError(operationPath, parameterObject.getName());
				// The error aborts the whole import, because the exception travels up through the
				// constructor.
				XSLTErrorHandler.getInstance().error(error);
				throw new SwaggerNotSupportedException(error);
			}
		}

		/**
		 * Builds one static REST operation on parent: inputs come from path-level then
		 * operation-level parameters, the default success response becomes an OUT parameter plus
		 * header parameters, and every other response with a schema becomes a usage of a response
		 * class. Called twice per method, once for each model, with identical names.
		 */
		BridgeOperation  createOperation(DataModel dataModel, String operationName, OperationObject operationObject, List<ParameterObject> pathParameters,  UmlElement  parent, BridgePackage servicesPackage) throws SwaggerNotSupportedException{
			String comment = "";
			// The description is preferred; the summary is used only when the description is
			// missing or empty.
			if (operationObject.getDescription() != null    && !operationObject.getDescription().isEmpty()) {
				comment = operationObject.getDescription();
			} else  if (operationObject.getSummary() != null && !operationObject.getSummary().isEmpty()) {
				comment = operationObject.getSummary();
			}

			BridgeOperation  bridgeOperation = new BridgeOperation(operationName,  new Comment(comment, helpers),  helpers);
			parent.addOperation(bridgeOperation);
			bridgeOperation.setStereotype(helpers.getStereotypeFactory().getStereotype("REST"));
			bridgeOperation.setStatic(true);

			bridgeOperation.setModule(dataModel.getModule());
			// Prefix for every type class of this operation: fullPath "pets_petId" with GET gives
			// "pets_petId_GET" and a parameter "body" gives "pets_petId_GET_body". The cache is
			// keyed by these names, so the import and test passes share the same type classes.
			String fullname = fullPath + "_" + operationName;
			// Used only in warnings and errors, for example "/pets/{petId} GET".
			String operationPath = restPath + " " + operationName;

			// Insertion order decides the operation's parameter order; putting an existing name
			// replaces the value but keeps its position.
			Map<String, BridgeParameter> parameters = new LinkedHashMap<>();

			// Consumes Types
			Boolean consumesSupported = true;
			// An unsupported consumes list does not reject the operation; it only causes body
			// parameters to be skipped below, and a missing list counts as supported.
			if (operationObject.getConsumes() != null && !isContentTypeSupported(operationObject.getConsumes(), consumesContentTypes)) {
				SwaggerImportNoConsumesContentTypeSupportedWarning warning = new SwaggerImportNoConsumesContentTypeSupportedWarning(operationPath);
				XSLTErrorHandler.getInstance().warning(warning);
				consumesSupported = false;
			}

			// Parameters
			List<ParameterObject> parameterObjectList = new ArrayList<ParameterObject>();
			Map<String, ParameterObject> parameterObjectMap = new HashMap<String, ParameterObject> ();
			if (pathParameters != null) {
				// Path-level parameters come first, so an operation-level parameter of the same
				// name and location follows it in the list and later replaces it in the parameters
				// map.
				for (ParameterObject parameterObject : pathParameters) {
					checkParameterNameExists(operationPath, parameterObjectMap, parameterObject);
					parameterObjectMap.put(parameterObject.getName(), parameterObject);
					parameterObjectList.add(parameterObject);
				}
			}
			if (operationObject.getParameters() != null) {
				for (ParameterObject parameterObject : operationObject.getParameters()) {
					checkParameterNameExists(operationPath, parameterObjectMap, parameterObject);
					parameterObjectMap.put(parameterObject.getName(), parameterObject);
					parameterObjectList.add(parameterObject);
				}
			}
			// Checks below run in order: reference resolution, location check, body dropped when
			// consumes is unsupported, then body parameters with primitive inline types rejected.
			for (ParameterObject parameterObject : parameterObjectList) {

				// check if there is a reference to another parameter
				String $ref = parameterObject.get$ref();
				// An unresolved reference is warned about by getParameterObjectFromRef and the
				// original object is kept and checked as is.
				if ($ref != null) {
					// Try to replace the found parameter object with the referenced one
					ParameterObject refParameterObject = getParameterObjectFromRef($ref);
					if (refParameterObject != null) {
						parameterObject = refParameterObject;
					}
				}

				// ArrayList.contains returns false for null, so a parameter without a location is
				// warned about and skipped as well.
				if (!getInPossibilities().contains(parameterObject.getIn())) {
					SwaggerImportUnknowInWarning warning = new SwaggerImportUnknowInWarning(operationPath, parameterObject.getName());
					XSLTErrorHandler.getInstance().warning(warning);
					continue;
				}

				if (parameterObject.getIn().equals("body") && !consumesSupported) {
					continue;
				}


				// Body parameters carry their type in a schema; other locations describe the type
				// on the parameter object itself, which then serves as the TypeDefinition.
				TypeDefinition typeDefinition =  parameterObject.getSchema() != null ?  parameterObject.getSchema() :  parameterObject;
				BridgeDefinitionClass parameterBridgeDefinitionClass = getBridgeDefinitionClass(fullname + "_" + parameterObject.getName(), typeDefinition);

				String parameterIn = parameterObject.getIn();
				Type type = typeDefinition.getType();

				// Only body parameters with an inline primitive type, such as a bare string, are
				// rejected; references, objects, arrays and schemas without a type are accepted.
				if (parameterIn.equals("body") && typeDefinition.get$ref() == null && type != null && !type.getType().equals(SWAGGER_BASE_TYPE_OBJECT) && !type.getType().equals(SWAGGER_BASE_TYPE_ARRAY)) {
					SwaggerImportBaseTypeInBodyWarning warning = new SwaggerImportBaseTypeInBodyWarning(operationPath);
					XSLTErrorHandler.getInstance().warning(warning);
					continue;
				}
				BridgeParameter bridgeParameter = new BridgeParameter(parameterObject.getName(), parameterBridgeDefinitionClass.bridgeClass, Direction.IN, helpers);
				bridgeParameter.setModule(dataModel.getModule());
				// Required parameters get multiplicity exactly one, all others zero to one.
				if (parameterObject.getRequired() != null && parameterObject.getRequired().isRequired())  {
					bridgeParameter.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE));
				} else {
					bridgeParameter.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_ONE));
				}

				bridgeParameter.addStereotype(helpers.getStereotypeFactory().getStereotype("RESTParameter"));
				bridgeParameter.setPropertyValueQuietly("in",  parameterObject.getIn());
				// For arrays the definition class holds the element class, so it is stored as
				// arrayElement and the declared type becomes Base Types/Array.
				if (parameterBridgeDefinitionClass.isArray) {
					bridgeParameter.addStereotype(helpers.getStereotypeFactory().getStereotype("E2EArray"));
					bridgeParameter.setPropertyValueQuietly("arrayElement",  parameterBridgeDefinitionClass.bridgeClass);
					bridgeParameter.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/Array" , null));
				}
				parameters.put(parameterObject.getName(), bridgeParameter);
			}

			// Responses
			if (operationObject.getResponses() != null) {
				// Responses without a schema are skipped entirely, so they produce neither a
				// parameter nor a usage.
				for (Map.Entry<String, ResponseObject> entry : operationObject.getResponses().entrySet()) {
					ResponseObject responseObject = entry.getValue();

					if (responseObject.getSchema() != null) {
						Type type = responseObject.getSchema().getType();
						// 204 : Response no content
						if (entry.getKey().equals("204")) {
							// A 204 that declares a schema gets a warning; the schema is ignored
							// and the usage points at the NoResponseBody class instead.
							SwaggerImport204SchemaWarning warning = new SwaggerImport204SchemaWarning(operationPath);
							XSLTErrorHandler.getInstance().warning(warning);

							BridgeUsage bridgeUsage = new BridgeUsage("204", bridgeOperation, getNoResponseBodyClass(), helpers);
							bridgeUsage.setStereotype(helpers.getStereotypeFactory().getStereotype("RESTResponseDefinition"));
							bridgeUsage.setDescription(new Comment(responseObject.getDescription(),  helpers));
							bridgeUsage.setOwningPackage(servicesPackage);

							dataModel.addElement(bridgeUsage);
							continue;
						}
						// Default return value
						else if (entry.getKey().equals(getDefaultCode(operationName))) {
							// The default response is accepted when its schema is a reference,
							// untyped, an object, an array or a binary string; a primitive schema
							// gets the warning at the end of this branch.
							if (responseObject.getSchema().get$ref() != null || type == null || type.getType().equals(SWAGGER_BASE_TYPE_OBJECT) || type.getType().equals(SWAGGER_BASE_TYPE_ARRAY) || (type.getType().equals(SWAGGER_BASE_TYPE_STRING) && responseObject.getSchema().getFormat() != null && responseObject.getSchema().getFormat().equals(SWAGGER_FORMAT_BINARY))) {

								// Check produce content types
								if (type != null && type.getType().equals(SWAGGER_BASE_TYPE_STRING) && responseObject.getSchema().getFormat() != null && responseObject.getSchema().getFormat().equals(SWAGGER_FORMAT_BINARY) // if type binary it is ok for every content type
										|| operationObject.getProduces()==null || isContentTypeSupported(operationObject.getProduces(), producesContentTypes)) {


									// transform header properties in output parameters
									if (responseObject.getHeaders() != null) {
										// Each response header becomes a zero-to-one OUT
										// parameter, unless an IN header parameter of the same
										// name and type exists, which then becomes INOUT; a
										// request header "X-Rate" of type integer and a response
										// header "X-Rate" of type integer give one INOUT
										// parameter.
										for (Map.Entry<String, HeaderObject> header : responseObject.getHeaders().entrySet()) {
											String name = header.getKey();
											BridgeParameter existingParameter = parameters.get(name);
											BridgeDefinitionClass definitionClass = getBridgeDefinitionClass(fullname + "_" + name,  header.getValue());
											BridgeParameter newParameter = new BridgeParameter(name, definitionClass.bridgeClass, Direction.OUT, helpers);

											newParameter.setModule(dataModel.getModule());
											newParameter.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_ONE));

											if (definitionClass.isArray) {
												newParameter.addStereotype(helpers.getStereotypeFactory().getStereotype("E2EArray"));
												newParameter.setPropertyValueQuietly("arrayElement",  definitionClass.bridgeClass);
												newParameter.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/Array" , null));
											}
											BridgeParameter parameter = null;
											// search for input parameter with same name (the same type)
											if (existingParameter != null && existingParameter.isInputParameter()) {
												// Merging needs the existing parameter to carry
												// RESTParameter with in set to "header"; a query
												// parameter with the same name is never merged.
												BridgeStereotype restParamStereotype = null;
												for (BridgeStereotype stereotype : existingParameter.getStereotypes()) {
													if ( "RESTParameter".equals(stereotype.getName())) {
														restParamStereotype = stereotype;
														break;
													}
												}
												if (restParamStereotype != null && "header".equals(existingParameter.getPropertyValueQuietly("in"))) {
													// Types match when both are arrays with equally
													// named element classes, or both are not arrays with
													// equally named type classes; if the element lookup
													// throws, isSameType stays true.
													boolean isSameType = existingParameter.isArray() == newParameter.isArray();
													if (existingParameter.isArray() && isSameType) {
														try {
															isSameType = existingParameter.getArrayElementType().getName().equals(newParameter.getArrayElementType().getName());
														} catch (ArrayAccessException e) {
														}
													} else if (isSameType) {
														isSameType = existingParameter.getTypeClass().getName().equals(newParameter.getTypeClass().getName());
													}
													if (isSameType) {
														parameter = existingParameter;
														parameter.setDirection(Direction.INOUT);
													}
												}
											}
											if (parameter == null) {
												parameter = newParameter;
												parameter.addStereotype(helpers.getStereotypeFactory().getStereotype("RESTParameter"));
												parameter.setPropertyValueQuietly("in",  "header");

												// On a name clash the header parameter is stored
												// under the first free suffixed key and keeps its
												// real name in externalName: a query "limit" plus a
												// header "limit" gives "limit1", then "limit2" for a
												// further clash.
												if (parameters.containsKey(name)) {
													String externalName = name;
													int counter = 1;
													String tmp = name + counter++;
													while(parameters.containsKey(tmp)){
														tmp = name + counter++;
													}
													name = tmp;
													parameter.setPropertyValueQuietly("externalName",  externalName);
												}
												parameters.put(name, parameter);
											}
										}
									}

									// The out parameter is named "response" unless an input
									// already uses that name, then "response1", "response2" and so
									// on.
									String responseParameterName = RESPONSE_PARAMETER_NAME;

									if (parameters.containsKey(responseParameterName)) {
										int counter = 1;
										do {
											responseParameterName = RESPONSE_PARAMETER_NAME + counter++;
										} while (parameters.containsKey(responseParameterName));
									}


									BridgeDefinitionClass parameterBridgeDefinitionClass;
									// Named after the chosen parameter, for example
									// "pets_GET_response"; a schema that is a reference resolves
									// to the shared definition class instead.
									parameterBridgeDefinitionClass = getBridgeDefinitionClass(fullname + "_" + responseParameterName, responseObject.getSchema());
									BridgeParameter bridgeParameter = new BridgeParameter(responseParameterName, parameterBridgeDefinitionClass.bridgeClass, Direction.OUT, new Comment(responseObject.getDescription(),  helpers), helpers);

									bridgeParameter.setModule(dataModel.getModule());
									if (parameterBridgeDefinitionClass.isArray) {
										bridgeParameter.addStereotype(helpers.getStereotypeFactory().getStereotype("E2EArray"));
										bridgeParameter.setPropertyValueQuietly("arrayElement",  parameterBridgeDefinitionClass.bridgeClass);
										bridgeParameter.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/Array" , null));
									}

									parameters.put(responseParameterName, bridgeParameter);
								} else {
								SwaggerImportNoProducesContentTypeSupportedWarning warning = new SwaggerImportNoProducesContentTypeSupportedWarning(operationPath);
								XSLTErrorHandler.getInstance().warning(warning);
								}
							} else {
								// The default response has a primitive schema, so no out parameter
								// is created for it.
								SwaggerImportBaseTypeInBodyWarning warning = new SwaggerImportBaseTypeInBodyWarning(operationPath);
								XSLTErrorHandler.getInstance().warning(warning);
							}
						}
						else {
							// Other codes get a class named "response" plus the code, such as
							// "pets_GET_response404", and a usage named by the code; "default"
							// uses class name "responseDefault" and usage name "???".
							String usageName = entry.getKey();
							String className = "response" + usageName;

							if (entry.getKey().equals("default")) {
								usageName = "???";
								className = "responseDefault";
							}

							BridgeDefinitionClass parameterBridgeDefinitionClass = getBridgeDefinitionClass(fullname + "_" + className, responseObject.getSchema());


							// Codes below 400 get RESTResponse and 400 or above RESTError;
							// "default" gets both. When the schema is a reference the stereotype
							// lands on the shared definition class, so every use of that
							// definition sees it.
							if (usageName.equals("???") || Integer.parseInt(usageName) < 400) {
								parameterBridgeDefinitionClass.bridgeClass.addStereotype(helpers.getStereotypeFactory().getStereotype("RESTResponse"));
							}
							if (usageName.equals("???") || Integer.parseInt(usageName) >= 400) {
								parameterBridgeDefinitionClass.bridgeClass.addStereotype(helpers.getStereotypeFactory().getStereotype("RESTError"));
							}

							BridgeUsage bridgeUsage = new BridgeUsage(usageName, bridgeOperation, parameterBridgeDefinitionClass.bridgeClass, helpers);
							bridgeUsage.setStereotype(helpers.getStereotypeFactory().getStereotype("RESTResponseDefinition"));
							bridgeUsage.setDescription(new Comment(responseObject.getDescription(),  helpers));
							bridgeUsage.setOwningPackage(servicesPackage);

							dataModel.addElement(bridgeUsage);
						}
					}
				}
			}

			// Parameters are attached only after all responses are processed, so header renames
			// and the response name have already seen every input.
			for (BridgeParameter bridgeParameter : parameters.values()){
				bridgeOperation.addParameter(bridgeParameter);
				dataModel.addElement(bridgeParameter);
			}


			// The operation is added to the model last, after its parameters.
			dataModel.addElement(bridgeOperation);

			return bridgeOperation;
		}
	}

	/**
	 * Pairs a class with an array flag; for an array bridgeClass is the element class, never an
	 * array type.
	 */
	class BridgeDefinitionClass {
		BridgeClass bridgeClass;
		Boolean isArray = false;

		BridgeDefinitionClass(BridgeClass bridgeClass){
			this.bridgeClass = bridgeClass;
		}

		BridgeDefinitionClass(BridgeClass bridgeClass, Boolean isArray){
			this(bridgeClass);
			this.isArray = isArray;
		}
	}



	/**
	 * Cache of the descriptor's definitions by definition name, built on the first
	 * "#/definitions/" reference.
	 */
	Map<String,BridgeDefinitionClass> definitionBridgeDefinitionClassMap = null;
	private Map<String,BridgeDefinitionClass> getDefinitionClasses() {
		// The map is assigned before the loops, so a nested call from a reference during the first
		// pass sees the partly filled map and falls back to getBridgeClass by the same name, which
		// the referenced object definition later reuses.
		if (definitionBridgeDefinitionClassMap == null) {
			definitionBridgeDefinitionClassMap = new HashMap<String, SwaggerImportSource.BridgeDefinitionClass>();
			Map<String, TypeDefinition> definitionMap = descriptor.getDefinitions();
			for (String definitionName : definitionMap.keySet()) {
				TypeDefinition typeDefinition = definitionMap.get(definitionName);
				// First pass: every definition gets its class with isDefinition true, so object
				// classes stay empty and all of them exist before any attribute refers to another,
				// including cyclic references.
				definitionBridgeDefinitionClassMap.put(definitionName, getBridgeDefinitionClass(definitionName, typeDefinition, true));
			}
			for (String className : definitionMap.keySet()) {
				TypeDefinition typeDefinition   = definitionMap.get(className);
				BridgeDefinitionClass bridgeDefinitionClass = definitionBridgeDefinitionClassMap.get(className);
				if (bridgeDefinitionClass != null && !bridgeDefinitionClass.isArray) {
					// Second pass fills attributes; array definitions are skipped because their
					// bridgeClass is an element class, not their own.
					completeClass(bridgeDefinitionClass.bridgeClass, typeDefinition);
				}
			}
		}
		return definitionBridgeDefinitionClassMap;
	}


	/**
	 * Cache of every resolved schema by generated class name, shared across both models and all
	 * operations; the first schema seen for a name wins.
	 */
	Map<String,BridgeDefinitionClass> bridgeDefinitionClassMap = new HashMap<>();
	// Completion of an empty class after creation
	private void completeClass(BridgeClass bridgeClass, TypeDefinition typeDefinition) {
		//Attributes
		if (typeDefinition.getProperties() != null) {
			// Adds one attribute per property, then merges a top-level $ref and every allOf part
			// into the same class, so inherited properties are flattened into it; each property's
			// type class is named "<class>_<property>".
			for (Map.Entry<String,TypeDefinition> property : typeDefinition.getProperties().entrySet()) {
				String propertyName = property.getKey();
				Boolean required = typeDefinition.getRequired().getRequired().indexOf(propertyName) > -1;

				// If the attribute was already defined this is a warning (may occur in sub class)
				if (bridgeClass.getAttribute(propertyName) != null) {
					// A property already present, for example one repeated in an allOf base and in
					// the subclass, keeps the first attribute and only produces a warning.
					SwaggerImportPropertiesAlreadyDefinedWarning warning = new SwaggerImportPropertiesAlreadyDefinedWarning(bridgeClass.getName(), propertyName);
					XSLTErrorHandler.getInstance().warning(warning);
				} else {
					TypeDefinition propertyTypeDefinition = property.getValue();
					// A property without a definition is treated as an empty one, which
					// getBridgeDefinitionClass resolves to Base Types/Any.
					if (propertyTypeDefinition == null) {
						propertyTypeDefinition = new TypeDefinition();
					}
					String comment = (propertyTypeDefinition.getDescription() != null) ? propertyTypeDefinition.getDescription() : "";

					BridgeAttribute propertyAttribute = new BridgeAttribute(propertyName,  new Comment(comment, helpers),  null, helpers);
					propertyAttribute.setModule(importDataModel.getModule());

					BridgeDefinitionClass propertyClass = getBridgeDefinitionClass(bridgeClass.getName()    + "_" +  propertyName, propertyTypeDefinition);
					if (propertyClass != null) {
						propertyAttribute.setTypeClass(propertyClass.bridgeClass);
						// Required arrays get one-to-many and optional arrays zero-to-many;
						// required single values get exactly one, and optional ones keep the
						// attribute's default multiplicity.
						if (propertyClass.isArray) {
							if (required) {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE_2_N));
							}
							else {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N));
							}
						}
						else // Not an array
							if (required) {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE));
							}
					}
					else {
						// No class could be found, for example an array without items or an
						// unrecognized type name, so the attribute falls back to String with a
						// warning, while its declared type still decides the array multiplicity
						// below.
						propertyAttribute.setTypeClass(helpers.getElementHelper().findBaseType("Base Types/String" , null));
						SwaggerImportUnknownTypeWarning warning = new SwaggerImportUnknownTypeWarning(bridgeClass.getName(), propertyName);
						XSLTErrorHandler.getInstance().warning(warning);

						if (propertyTypeDefinition.getType() != null && propertyTypeDefinition.getType().getType() != null && propertyTypeDefinition.getType().getType().toLowerCase().equals(SWAGGER_BASE_TYPE_ARRAY) ) {
							if (required) {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE_2_N));
							}
							else {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N));
							}
						}
						else { // Not an array
							if (required) {
								propertyAttribute.setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.SINGLE));
							}
						}
					}


					bridgeClass.addAttribute(propertyAttribute);
					importDataModel.addElement(propertyAttribute);
				}
			}
		}
		// Properties of the referenced definition are merged into this class; an unresolved
		// reference has already been warned about and adds nothing.
		if (typeDefinition.get$ref() != null) {
			TypeDefinition definition = getTypeDefinitionFromRef(typeDefinition.get$ref());
			if (definition != null) {
				completeClass(bridgeClass, definition);
			}
		}
		if (typeDefinition.getAllOf() != null) {
			// Each allOf part is completed into the same class; a part that is itself a reference
			// recurses through the branch above.
			for (TypeDefinition definition : typeDefinition.getAllOf()) {
				 completeClass(bridgeClass, definition);
			}
		}
		if (typeDefinition.getAdditionalProperties() != null && !typeDefinition.getAdditionalProperties().isIgnored()) {
			// Additional properties produce only a warning; no attribute or map type is generated
			// for them.
			SwaggerImportAdditionalPropertiesWarning warning = new SwaggerImportAdditionalPropertiesWarning(bridgeClass.getName());
			XSLTErrorHandler.getInstance().warning(warning);
		}
	}


	/**
	 * Every object class by name, each placed in the Types package; a repeated name returns the
	 * same instance, so a definition and references to it share one class.
	 */
	private Map<String, BridgeClass> bridgeClasses = new HashMap<>();
	private BridgePackage typesPackage;
	private BridgeClass getBridgeClass(String className) {
		BridgeClass bridgeClass = bridgeClasses.get(className);
		if (bridgeClass == null) {
			bridgeClass = new BridgeClass(className,  new Comment("",  helpers),  null,  helpers);
			bridgeClass.setOwningPackage(getTypesPackage());
			bridgeClass.setModule(importDataModel.getModule());
			bridgeClasses.put(className,  bridgeClass);
		}
		return bridgeClass;
	}

	/**
	 * Schemas that are not top-level definitions are completed immediately when they are objects.
	 */
	private BridgeDefinitionClass getBridgeDefinitionClass(String className, TypeDefinition typeDefinition) {
		return getBridgeDefinitionClass(className, typeDefinition,  false);
	}




	/**
	 * Resolution order: a definitions $ref gives the shared definition class; an untyped schema
	 * with properties or allOf counts as an object; object gives a named class; boolean, float,
	 * number, integer and string map to base types, with byte and binary strings as Blob and
	 * date-time as DateTime; array recurses into items; no type at all gives Any.
	 */
	private BridgeDefinitionClass getBridgeDefinitionClass(String className, TypeDefinition typeDefinition, Boolean isDefinition) {
		// A cached name returns its first result even if a different schema is passed later.
		if (bridgeDefinitionClassMap.containsKey(className)) { // already created
			return bridgeDefinitionClassMap.get(className);
		}

		BridgeDefinitionClass bridgeDefinitionClass = null;

		String $ref = typeDefinition.get$ref();

		// Type names are compared case-insensitively below, so "Object" or "STRING" are accepted
		// too.
		String    type		 = null;
		if (typeDefinition.getType() != null) {
			type =  typeDefinition.getType().getType();
			// note for multi types warning as the type will be ignored
			if (typeDefinition.getType().isMulti()) {
				SwaggerImportMultiTypeWarning warning = new SwaggerImportMultiTypeWarning(className, type);
				XSLTErrorHandler.getInstance().warning(warning);
			}
		}
		String    format	 = typeDefinition.getFormat();
		String    description  = typeDefinition.getDescription();
		TypeDefinition items	 = typeDefinition.getItems();


		// if reference
		if ($ref != null) {
			// A reference with any other prefix leaves the result null and falls through to the
			// schema fallback at the end.
			if ($ref.startsWith(REF_DEFINITIONS_PREFIX)) {
				String propertyClassName = $ref.substring(REF_DEFINITIONS_PREFIX.length());
				bridgeDefinitionClass = getDefinitionClasses().get(propertyClassName);
				// A name not yet in the definitions map, or absent from the descriptor, still gets
				// a class by that name through getBridgeClass.
				if (bridgeDefinitionClass == null) {
					bridgeDefinitionClass = new BridgeDefinitionClass(getBridgeClass(propertyClassName));
				}
			}
		}
		else {
			// type not defined but properties => object
			if (type == null && (typeDefinition.getProperties() != null || typeDefinition.getAllOf() != null)) {
				// Such a schema is then handled as an object and completed with its properties or
				// allOf parts.
				type = SWAGGER_BASE_TYPE_OBJECT;
			}
			if (type != null) {
				// The object class carries the schema description when one is given.
				if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_OBJECT)) {
					bridgeDefinitionClass = new BridgeDefinitionClass(getBridgeClass(className));
					if (description != null) {
						bridgeDefinitionClass.bridgeClass.setDescription(new Comment(description, helpers));
					}
					if (!isDefinition)  // A class corresponding to a definition should be completed after all the definitions are created
										// TODO: Watch if we can generate all properties completion at the end ?
						completeClass(bridgeDefinitionClass.bridgeClass, typeDefinition);
				}
				else if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_BOOLEAN)) {
					bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/Boolean" , null));
				}
				else if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_FLOAT) ||
						 type.toLowerCase().equals(SWAGGER_BASE_TYPE_NUMBER)) {
					bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/Float" , null));
				}
				else if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_INTEGER)) {
					bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/Integer" , null));
				}
				else if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_STRING)) {
					if(format != null) {
						// Format is matched case-insensitively; any other format, or none, keeps
						// the plain String type.
						if (format.toLowerCase().equals(SWAGGER_FORMAT_BYTE) || format.toLowerCase().equals(SWAGGER_FORMAT_BINARY)) {
							bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/Blob" , null));
						}
						else if (format.toLowerCase().equals(SWAGGER_FORMAT_DATETIME)) {
							bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/DateTime" , null));
						} else {
							bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/String" , null));
						}
					}
					else {
						bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/String" , null));
					}
				}
				else if (type.toLowerCase().equals(SWAGGER_BASE_TYPE_ARRAY)) {
					if (items != null) {
						// Items are cached under "<name>_Items"; an array of arrays of integers
						// yields the Integer class flagged as array, since only the element class
						// of the inner result is kept.
						BridgeDefinitionClass itemsDefinitionClass = getBridgeDefinitionClass(className + "_Items", items);
						if (itemsDefinitionClass != null) {
							bridgeDefinitionClass = new BridgeDefinitionClass(itemsDefinitionClass.bridgeClass, true);
						}
					}
				}
			}
			else {
				// No reference, no type and nothing describing an object, so any value is allowed.
				bridgeDefinitionClass =  new BridgeDefinitionClass(helpers.getElementHelper().findBaseType("Base Types/Any" , null));
			}
		}
		// TODO: Add warning if bridgeDefinitionClass is null


		if (bridgeDefinitionClass != null)
			bridgeDefinitionClassMap.put(className, bridgeDefinitionClass);
		else if (typeDefinition.getSchema() != null) {
			// Only non-null results are cached; otherwise a nested schema, as on parameter, header
			// or response objects, is resolved under the same name and cached by that call.
			bridgeDefinitionClass = getBridgeDefinitionClass(className, typeDefinition.getSchema(), isDefinition);
		}

		return bridgeDefinitionClass;
	}


	private BridgePackage getTypesPackage(){
		// Created on the first object class, under the import root.
		if (typesPackage == null) {
			typesPackage = helpers.getPackagesFactory().createPackages(PACKAGE_TYPES,  importDataModelRoot,  helpers.getStereotypeFactory().getStereotype("Repository"));
			importDataModel.addElement(typesPackage);
		}
		return typesPackage;
	}

    Map<String, BridgeClass> tagClasses;
	/**
	 * Built on the first operation that has tags; one RESTOperationTag class per declared tag in a
	 * Tags package under Test Services.
	 */
	private Map<String, BridgeClass> getTagClasses() {
		if (tagClasses == null) {
			tagClasses = new HashMap<String, BridgeClass> ();
			BridgePackage tagsPackage = helpers.getPackagesFactory().createPackages(PACKAGE_TAGS,  getTestServicesPackage(),  helpers.getStereotypeFactory().getStereotype("Repository"));

			List<TagDefinition> tagDefinitions = descriptor.getTags();
			if (tagDefinitions != null) {
				int order = 0;
				for (TagDefinition tagDefinition : tagDefinitions) {
					String description = (tagDefinition.getDescription() != null) ? tagDefinition.getDescription() : "";
					BridgeClass tagClass = new BridgeClass(tagDefinition.getName(), new Comment(description, helpers), helpers.getStereotypeFactory().getStereotype("RESTOperationTag"), helpers);
					tagClasses.put(tagDefinition.getName(), tagClass);
					tagClass.setOwningPackage(tagsPackage);
					tagClass.setModule(testDataModel.getModule());
					// Tags are numbered in declaration order starting at 0, so the order property
					// keeps the descriptor's sequence.
					tagClass.setPropertyValueQuietly("order", order++);
					if (tagDefinition.getExternalDocs() != null) {
						if (tagDefinition.getExternalDocs().getUrl() != null) {
							// External documentation URL and description are copied only when
							// present.
							tagClass.setPropertyValueQuietly("externalDocumentationURL", tagDefinition.getExternalDocs().getUrl());
						}
						if (tagDefinition.getExternalDocs().getDescription() != null) {
							tagClass.setPropertyValueQuietly("externalDocumentationDescription", tagDefinition.getExternalDocs().getDescription());
						}
					}
					testDataModel.addElement(tagClass);
				}
			}
		}
		return tagClasses;
	}

	/**
	 * Resolves "#/definitions/X" to the descriptor's definition X; any other prefix or an unknown
	 * name gives a warning and null.
	 */
	private TypeDefinition getTypeDefinitionFromRef(String $ref) {
		TypeDefinition       typeDefinition = null;
		if ($ref.startsWith(REF_DEFINITIONS_PREFIX)) {
			String definitionName = $ref.substring(REF_DEFINITIONS_PREFIX.length());
			typeDefinition = descriptor.getDefinitions().get(definitionName);
		}
		if (typeDefinition == null) {
			SwaggerImportReferenceNotFoundWarning warning = new SwaggerImportReferenceNotFoundWarning($ref);
			XSLTErrorHandler.getInstance().warning(warning);
		}
		return typeDefinition;
	}

	/**
	 * Resolves "#/parameters/X" to the descriptor's shared parameter X; any other prefix or an
	 * unknown name gives a warning and null.
	 */
	private ParameterObject getParameterObjectFromRef(String $ref) {
		ParameterObject       parameterObject = null;
		if ($ref.startsWith(REF_PARAMETERS_PREFIX)) {
			String parameterObjectName = $ref.substring(REF_PARAMETERS_PREFIX.length());
			parameterObject = descriptor.getParameters().get(parameterObjectName);
		}
		if (parameterObject == null) {
			SwaggerImportReferenceNotFoundWarning warning = new SwaggerImportReferenceNotFoundWarning($ref);
			XSLTErrorHandler.getInstance().warning(warning);
		}
		return parameterObject;
	}


	/* (non-Javadoc)
	 * @see ch.e2e.builder.compiler.document.importer.ImportSource#readExtensions(org.w3c.dom.Element)
	 */
	@Override
	protected void readExtensions(Element importedExtension) {
		// Always call super.readExtensions before reading internal extensions
		super.readExtensions(importedExtension);
		// Reads the fullOperationNames attribute of the openApi child by XPath; only the exact
		// text "true" enables it, while "TRUE", an empty or missing attribute, a null element or
		// an evaluation exception all set it to false.
		if (importedExtension != null) { // TODO: check if can be null or not
				try {
					String fullOperationNames = (String) DomUtilities.evaluate(importedExtension, "openApi/@fullOperationNames", XPathConstants.STRING);
					if (fullOperationNames != null && ! fullOperationNames.equals("")) {
						setFullOperationNames(fullOperationNames.equals("true") ? true : false);
					} else {
						setFullOperationNames(false);
					}
				} catch (Exception ignore) {
					// Should never occur but for security we add this catch
					setFullOperationNames(false);
				}
		} else {
			setFullOperationNames (false);
		}
	}
}
