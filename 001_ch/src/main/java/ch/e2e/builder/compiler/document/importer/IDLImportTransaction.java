/*
 * Turns a batch of IDL import sources into UML data models and, where a source asks for it, a
 * companion test model that stubs each backend interface. doTransaction asks the subclass for the
 * sources, builds every model, then serializes them into DOM documents and stores those, the list
 * of test models and the collected aliases in the ImporterData. Element maps from all sources are
 * merged before cross-source class references are resolved. The shared XMI ID factory is reset
 * once per run and given a new global prefix before each model is built or serialized, so ID
 * generation depends on this call order.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.uml.Activity;
import ch.e2e.builder.compiler.uml.ActivityParameter;
import ch.e2e.builder.compiler.uml.ActivityParameterNode;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.BridgeStereotype;
import ch.e2e.builder.compiler.uml.CallOperationAction;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.DeploymentElement;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.ModelPackage;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class IDLImportTransaction extends ScriptImportTransaction {

	/**
	 * Shared factories for XMI IDs, stereotypes and packages, used by every element this
	 * transaction creates.
	 */
	private Helpers helpers;

	public IDLImportTransaction(Helpers helpers) {
		this.helpers = helpers;
	}

	protected Helpers getHelpers() {
		return helpers;
	}

	public void doTransaction(ImporterData importerData) {
		// Extensions are read on every source before any data model is requested from it.
		ArrayList<IDLImportSource> sources = getIDLSources(importerData);
		for (IDLImportSource source : sources) {
			source.readExtensions();
		}

		if ((sources != null) && (sources.size() > 0)) {
			// Resets the shared XMI ID factory once per run, before any model of this batch
			// creates elements.
			helpers.getXmiIDFactory().reset();
			Map<Element, DeploymentElement> aliases = new HashMap<Element, DeploymentElement>();
			DataModels dataModels = createDataModels(sources, aliases);
			transformDataModels(dataModels, importerData);
			// Only the alias elements are stored; their DOM keys serve only to look them up while
			// test models are built.
			importerData.addSource(IMPORT_DATA_ALIASES, aliases.values());
		}
	}

	/**
	 * Import models are serialized only when their ImportModel asks for creation; each document is
	 * written as "<development filename>.model" and attached to its ImportModel.
	 */
	protected void transformDataModels(DataModels dataModels, ImporterData importerData) {
		for (IDLImportSource source : dataModels.importModels.keySet()) {
			if (source.getImportModel().isCreate()) {
				Document model = generateDataModelDocument(dataModels.importModels.get(source));
				printSourceDocument(model, source.getDevelopmentFilename() + ".model");
				source.getImportModel().setModel(model);
			}
		}
		ArrayList<ImportModel> testSources = new ArrayList<ImportModel>();
		for (TestModelImportSource source : dataModels.testModels.keySet()) {
			Document testDocument = generateDataModelDocument( dataModels.testModels.get(source));
			if (testDocument != null) {
				printSourceDocument(testDocument, source.getDevelopmentFilename());
				source.getImportModel().setModel(testDocument);
			}
			// Every test source is listed, even when no document was produced for it.
			testSources.add(source.getImportModel());
		}

		importerData.addSource("test.model.sources", testSources);
	}

	/**
	 * Must return a list, possibly empty, since the result is iterated before its size is checked.
	 */
	protected abstract ArrayList<IDLImportSource> getIDLSources(ImporterData importerData);

	private DataModels createDataModels(ArrayList<IDLImportSource> sources, Map<Element, DeploymentElement> aliases) {
		IDLImportSource.ElementMaps elementMaps = new IDLImportSource.ElementMaps();
		HashMap<IDLImportSource, DataModel> importModels = new HashMap<IDLImportSource, DataModel>();
		// First pass: each source's data model is fetched, given its extension parameters, and the
		// source's element maps are merged into one combined set.
		for (IDLImportSource idlSource : sources) {
			DataModel dataModel = idlSource.getDataModel();
			setExtensionsParameters(dataModel);
			importModels.put(idlSource, dataModel);
			elementMaps.putAll(idlSource.getElementMaps());
		}

		// Runs only after all maps are merged, so a source can have its classes replaced by
		// classes imported from any other source in the batch.
		for (IDLImportSource idlSource : sources) {
			idlSource.replaceUsingImportedClasses(elementMaps.allClasses);
		}

		DataModels result = new DataModels();
		for (IDLImportSource importSource : importModels.keySet()) {
			DataModel dataModel = importModels.get(importSource);
			result.importModels.put(importSource, dataModel);
			// When no test model is built, a test source named "<model name>Test" (e.g.
			// "OrdersTest") is still registered, with a null model.
			if (importSource.isCreateTestModel()) {
				DataModel testModel = createTestModel(dataModel, elementMaps);
				if (testModel == null) {
					result.testModels.put(new TestModelImportSource(dataModel.getName() + "Test"), null);
				} else {
					result.testModels.put(new TestModelImportSource(testModel.getName()), testModel);
				}
			}
		}

		// Done last, after all import and test models are created: every DOM element registered in
		// the merged map gets an href to its UML element.
		addHrefs(elementMaps.allElements);
		aliases.putAll(elementMaps.aliases);

		return result;
	}

	private DataModel createTestModel(DataModel importModel, IDLImportSource.ElementMaps elementMaps) {
		// Switches the ID prefix to "<model>Test_", so IDs generated for test elements differ from
		// those of the import model, which uses "<model>_".
		helpers.getXmiIDFactory().setGlobalPrefix(importModel.getName() + "Test_");
		ArrayList<BridgeClass> backendServices = new ArrayList<BridgeClass>();
		// Collects the backend interface classes of this model's module from the whole package
		// tree.
		findBackendServices(importModel.getModel().getPackages(), importModel, backendServices);

		TestDataModel testModel = new TestDataModel(importModel.getName(), helpers);
		testModel.addModule(importModel.getModule());

		// With no backend services nothing is added beyond the import model's module.
		if (backendServices.size() > 0) {
			BridgePackage aliasPackage = getHelpers().getPackagesFactory().getPackage("Aliases", getHelpers().getStereotypeFactory().getStereotype("Repository"));
			aliasPackage.setModule(testModel.getModule());

			for (BridgeClass child : backendServices) {
				// The alias is matched on the service's binding; it may be null, and then the port
				// type is built with a null alias.
				DeploymentElement alias = findAlias(elementMaps.aliases, child.getBinding());
				BridgeStereotype artifactTemplate = getHelpers().getStereotypeFactory().getStereotype("E2EArtifactTemplate");
				// Only a template alias is copied: a concrete alias is derived from it for the
				// test model and used in its place.
				if ((alias != null) && alias.hasStereotype(artifactTemplate)) {
					ArrayList<BridgeStereotype> aliasTypes = alias.getStereotypes();
					// Strips a trailing "Template" (8 characters), e.g. "BackendTemplate" becomes
					// "Backend"; other names are kept.
					String name = alias.getName().endsWith("Template") ? alias.getName().substring(0, alias.getName().length() - 8) : alias.getName();
					DeploymentElement newAlias = new DeploymentElement(name, new Comment(alias.getDescription().getText(), helpers), helpers);
					for (BridgeStereotype aliasType : aliasTypes) {
						if (!aliasType.equals(artifactTemplate)) {
							newAlias.addStereotype(aliasType);
							// A Generalization to the template alias is added inside this loop,
							// once for each copied stereotype.
							newAlias.addGeneral(new Generalization(alias, newAlias, helpers));
						}
					}
					newAlias.setModule(testModel.getModule());
					newAlias.setOwningPackage(aliasPackage);
					testModel.addElement(newAlias);
					testModel.addPackage(aliasPackage);
					alias = newAlias;
				}
				// Test port types go into "Test Services/<owning package name>", e.g. "Test
				// Services/Orders".
				BridgePackage owningPackage = getHelpers().getPackagesFactory().createPackages("Test Services/" + child.getOwningPackage().getName(), testModel.getModel().getOrigin(), getHelpers()
						.getStereotypeFactory().getStereotype("Repository"));
				owningPackage.setModule(testModel.getModule());
				// Classes with the RESTInterface stereotype get a REST port type; every other
				// backend interface is built as a SOAP port type.
				if (child.hasStereotype(

				getHelpers().getStereotypeFactory().getStereotype("RESTInterface"))) {
					addTestRestPortType(testModel, child, owningPackage, alias);
				} else {
					addTestSoapPortType(testModel, child, owningPackage, alias);
				}
			}
		}
		return testModel;
	}

	private void addTestRestPortType(TestDataModel testModel, BridgeClass restInterface, BridgePackage owningPackage, DeploymentElement alias) {
		BridgeClass portType = implementRestResource(testModel, restInterface, getHelpers().getStereotypeFactory().getStereotype("E2ERESTPortType"), alias);
		portType.setOwningPackage(owningPackage);
		// Each REST port type gets its own error class "<interface>RestError", linked through its
		// errorClass property.
		BridgeClass errorClass = new BridgeClass(restInterface.getName() + "RestError", new Comment("", helpers), getHelpers().getStereotypeFactory().getStereotype("RESTError"), helpers);
		errorClass.setOwningPackage(owningPackage);
		testModel.addElement(errorClass);
		portType.setPropertyValueQuietly("errorClass", errorClass);
		testModel.addElement(portType);
	}

	/**
	 * Builds the implementation class recursively: operations become implementation copies backed
	 * by a RESTAdapter activity, and nested RESTResource classes are implemented the same way,
	 * keeping their RESTResource property values.
	 */
	private BridgeClass implementRestResource(TestDataModel testModel, BridgeClass interfaceResource, BridgeStereotype stereotype, DeploymentElement alias) {
		BridgeClass implementation = new BridgeClass(interfaceResource.getName(), interfaceResource.getDescription(), stereotype, helpers);
		implementation.setModule(testModel.getModule());
		BridgeStereotype restResource = getHelpers().getStereotypeFactory().getStereotype("RESTResource");
		for (UmlElement child : interfaceResource.getAllChildren()) {
			if (child instanceof BridgeOperation) {
				BridgeOperation operation = (BridgeOperation) child;
				BridgeOperation newOperation = operation.createImplementationCopy(testModel.getModule());
				implementation.addOperation(newOperation);
				implementation.addChild(createActivity(newOperation, operation, alias, testModel.getModule(), "RESTAdapter"));
			} else if ((child instanceof BridgeClass) && child.hasStereotype(restResource)) {
				BridgeClass resource = implementRestResource(testModel, (BridgeClass) child, restResource, alias);
				resource.setProperties(child.getProperties(restResource), restResource);
				implementation.addChild(resource);
			}
		}
		// Operations returned by getOperations are copied too, each with its own activity.
		for (BridgeOperation operation : interfaceResource.getOperations()) {
			BridgeOperation newOperation = operation.createImplementationCopy(testModel.getModule());
			implementation.addOperation(newOperation);
			implementation.addChild(createActivity(newOperation, operation, alias, testModel.getModule(), "RESTAdapter"));
		}
		return implementation;
	}

	private void addTestSoapPortType(TestDataModel testModel, BridgeClass soapInterface, BridgePackage owningPackage, DeploymentElement alias) {
		BridgeClass portType = new BridgeClass(soapInterface.getName(), new Comment("", helpers), getHelpers().getStereotypeFactory().getStereotype("E2ESOAPPortType"), helpers);
		portType.setModule(testModel.getModule());
		portType.setOwningPackage(owningPackage);
		for (BridgeOperation operation : soapInterface.getOperations()) {
			BridgeOperation newOperation = operation.createImplementationCopy(testModel.getModule());
			portType.addOperation(newOperation);
			// The adapter stereotype name comes from the "adapter" customization of the owning
			// interface's stereotype, defaulting to "SOAPAdapter".
			String adapter = (String) operation.getParent().getStereotype().getCustomization().getProperty("adapter");
			if (adapter == null) {
				adapter = "SOAPAdapter";
			}
			portType.addChild(createActivity(newOperation, operation, alias, testModel.getModule(), adapter));
		}
		testModel.addElement(portType);
	}

	/**
	 * Returns the last alias whose binding equals the given one, or null; aliases without a
	 * binding never match.
	 */
	private DeploymentElement findAlias(HashMap<Element, DeploymentElement> aliases, String binding) {
		DeploymentElement alias = null;

		for (DeploymentElement child : aliases.values()) {
			if ((child.getBinding() != null) && child.getBinding().equals(binding)) {
				alias = child;
			}
		}
		return alias;
	}

	/**
	 * Builds the method body of an implementation operation: a single call action that forwards to
	 * the interface operation through the given adapter and alias, plus one activity parameter and
	 * parameter node per interface parameter.
	 */
	private Activity createActivity(BridgeOperation operation, BridgeOperation callOperation, DeploymentElement alias, Module module, String adapter) {
		Activity activity = new Activity(operation, helpers);
		activity.setModule(module);
		operation.setMethod(activity);

		CallOperationAction action = new CallOperationAction(callOperation, module, helpers);
		action.setModule(module);

		// the adapter stereotype defines how the backend call is made
		action.setStereotype(getHelpers().getStereotypeFactory().getStereotype(adapter));
		action.setPropertyValueQuietly("alias", alias);
		activity.appendNode(action);

		// Parameters come from the called interface operation, and each must be a BridgeParameter
		// for the cast to succeed.
		for (UmlElement child : callOperation.getParameters()) {
			BridgeParameter parameter = (BridgeParameter) child;
			ActivityParameter activityParameter = new ActivityParameter(parameter, helpers);
			activityParameter.setModule(module);
			activity.addChild(activityParameter);
			ActivityParameterNode parameterNode = new ActivityParameterNode(activityParameter, helpers);
			parameterNode.setModule(module);
			activity.addChild(parameterNode);
			activity.addParameter(parameterNode, action, parameter.getDirection());
		}

		return activity;
	}

	/**
	 * Depth-first over the package tree; a child counts only when its stereotype marks a backend
	 * interface and it belongs to the import model's module, and it is then cast to BridgeClass.
	 */
	private void findBackendServices(Collection<ModelPackage> packages, DataModel importModel, ArrayList<BridgeClass> backendServices) {

		for (ModelPackage modelPackage : packages) {
			for (UmlElement child : modelPackage.getUmlElements()) {
				if (((child.getStereotype() != null) && child.getStereotype().isBackendInterfaceType()) && importModel.checkModule(child.getModule())) {
					backendServices.add((BridgeClass) child);
				}
			}
			findBackendServices(modelPackage.getPackages(), importModel, backendServices);
		}
	}

	/**
	 * Keys may be other objects; only DOM Element keys get an href, e.g. module "M" and XMI ID
	 * "C_1" give "M#C_1".
	 */
	private void addHrefs(HashMap<Object, UmlElement> allElements) {
		for (Object element : allElements.keySet()) {
			UmlElement umlElement = allElements.get(element);
			if (element instanceof Element) {
				((Element) element).setAttribute("href", umlElement.getModule().getName() + "#" + umlElement.getXmiID());
			}
		}
	}

	private Document generateDataModelDocument(DataModel dataModel) {
		// The prefix is "<model name>_", e.g. "Orders_", so IDs generated while the document is
		// created carry it.
		helpers.getXmiIDFactory().setGlobalPrefix(dataModel.getName() + '_');
		return dataModel.createDocument();
	}

	/**
	 * Holds the import models per source and the test models per test source; test model values
	 * may be null, and the outer class reads these private maps directly.
	 */
	protected class DataModels {
		private HashMap<IDLImportSource, DataModel> importModels = new HashMap<IDLImportSource, DataModel>();
		private HashMap<TestModelImportSource, DataModel> testModels = new HashMap<TestModelImportSource, DataModel>();

		public DataModels() {
		}
	}

}
