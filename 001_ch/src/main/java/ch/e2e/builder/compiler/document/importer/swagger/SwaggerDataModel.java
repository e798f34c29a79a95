package ch.e2e.builder.compiler.document.importer.swagger;

import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SwaggerDataModel extends DataModel {

	// Attributes
	/**
	 * The identifier prefix
	 */
	private static final String ID_PREFIX = "SWAGGER_IMPORT_";

	// Constructor
	/**
	 * Creates a new swagger data model with the given name
	 * 
	 * @param name The name of the swagger data model
	 */
	public SwaggerDataModel(String name, File importsFolder, Helpers helpers) {
		super(name, ID_PREFIX, helpers);
		Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"), getModelId());
		setModule(module);
	}

	@Override
	protected Element generateExtensionImportedElement(Document document) {
		Element importedElement = super.generateExtensionImportedElement(document);
		Element openApi = document.createElement("openApi");
		openApi.setAttribute("fullOperationNames", "true");
		importedElement.appendChild(openApi);
		return importedElement;
	}

}
