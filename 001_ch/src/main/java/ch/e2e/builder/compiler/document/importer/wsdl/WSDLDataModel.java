/*
 * Data model for a WSDL import. It binds itself to a module file named after the import, and adds
 * a wsdl child element recording the createElementClass flag to the generated imported element.
 * The flag defaults to false and is set from outside before the document is generated.
 */
package ch.e2e.builder.compiler.document.importer.wsdl;

import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSDLDataModel extends DataModel {
	
	private static final String ID_PREFIX = "WSDL_IMPORT_";

	private Boolean createElementClass = false;
	
	public WSDLDataModel(String name, File importsFolder, Helpers helpers) {
		super(name, ID_PREFIX, helpers);
		
		// The module file is <name>.import.xml inside the imports folder, so a name of orders
		// gives orders.import.xml. getModelId can be used here because the super constructor has
		// already run.
		Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"), getModelId());
		setModule(module);
	}
	
	public Boolean isCreateElementClass() {
		return createElementClass;
	}

	public void setCreateElementClass(Boolean createElementClass) {
		this.createElementClass = createElementClass;
	}

	protected Element generateExtensionImportedElement(Document document) {
		Element importedElement = super.generateExtensionImportedElement(document);
		
		Element wsdl = document.createElement("wsdl");
		// Written as the literal text true or false, matching the wsdl/@createElementClass path
		// that WsdlImportTransaction reads back.
		wsdl.setAttribute("createElementClass", isCreateElementClass() ? "true" : "false");
		importedElement.appendChild(wsdl);
		
		return importedElement;
	}
	
}
