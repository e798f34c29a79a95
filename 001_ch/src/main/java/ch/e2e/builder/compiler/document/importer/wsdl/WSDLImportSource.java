/*
 * Import source for one WSDL-derived IDL element. It marks its import model for creation, builds a
 * WSDLDataModel as its data model, and names its development file <name>.wsdl.
 */
package ch.e2e.builder.compiler.document.importer.wsdl;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

import org.w3c.dom.Element;

public class WSDLImportSource extends IDLImportSource {

	public WSDLImportSource(String name, Element idl, File importFolder, Helpers helpers) {
		super(name, idl, importFolder, helpers);
		
		// Runs after the super constructor, so the import model must already exist by then.
		getImportModel().setCreate(true);
	}

	protected DataModel createDataModel() {
		WSDLDataModel dataModel = new WSDLDataModel(getName(), getImportFolder(), getHelpers());
		return dataModel;
	}

	public String getDevelopmentFilename() {
		return getName() + ".wsdl";
	}
	
}
