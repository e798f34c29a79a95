/*
 * Data model for an XSLT import that binds to <name>.import.xml in the imports folder. At
 * construction it also creates a Repository package path, named after the import, under the
 * model's origin. XSLTImportSource places its template and resource packages under this import
 * root.
 */
package ch.e2e.builder.compiler.document.importer.xslt;

import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

public class XSLTImportDataModel extends DataModel {

	private static final String ID_PREFIX = "XSLT_IMPORT_";
	private BridgePackage importRoot;

	public XSLTImportDataModel(String name, File importsFolder, Helpers helpers) {
		super(name, ID_PREFIX, helpers);
		// getModelId is used after the super constructor has set up the model identity.
		Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"), getModelId());
		setModule(module);

		importRoot = getHelpers().getPackagesFactory().createPackages(name, getModel().getOrigin(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
	}

	public BridgePackage getImportRoot() {
		return importRoot;
	}

}
