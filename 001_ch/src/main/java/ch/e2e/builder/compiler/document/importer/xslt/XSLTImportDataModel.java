package ch.e2e.builder.compiler.document.importer.xslt;

import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;

public class XSLTImportDataModel extends DataModel {

	private static final String ID_PREFIX = "XSLT_IMPORT_";
	private BridgePackage importRoot;

	public XSLTImportDataModel(String name, Helpers helpers) {
		super(name, ID_PREFIX, helpers);

		importRoot = getHelpers().getPackagesFactory().createPackages(name, getModel().getOrigin(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
	}

	public BridgePackage getImportRoot() {
		return importRoot;
	}

}
