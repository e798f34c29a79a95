package ch.e2e.builder.compiler.document.importer.swagger;

import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.ScriptImportTransaction;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.io.File;
import java.util.ArrayList;

public class SwaggerImportTransaction extends ScriptImportTransaction {
	
	// Constants
	/**
	 * The name of the import source with the swagger data
	 */
	public static final String SWAGGER_IMPORT_SOURCE = "swagger.import.source";
	
	/**
	 * The name of the import source with the ouput from the swagger import (generated model)
	 */
	public static final String SWAGGER_IMPORT_MODEL = "swagger.import.model";
	
	// Attributes
	/**
	 * The description of the transaction
	 */
	private final String description;
	
	// Constructor
	/**
	 * Creates a new swagger import transaction with the decription
	 * @param description this transaction's description
	 */
	public SwaggerImportTransaction(String description) {
		this.description = description;
	}

	// Getter
	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void doTransaction(ImporterData importerData) {
		SwaggerImportSource swaggerImportSource = (SwaggerImportSource) importerData.getSource(SWAGGER_IMPORT_SOURCE);
		
		if (swaggerImportSource != null) {
			ImportModel importModel = new ImportModel(importerData.getFilename());
			importModel.setDataModel(swaggerImportSource.getImportDataModel());
			importModel.setModel(swaggerImportSource.getSourceDocument());
			
			printSourceDocument(importModel.getModel(), importModel.getName()); 
	
			importerData.addSource(SWAGGER_IMPORT_MODEL, importModel);
	
			swaggerImportSource.readExtensions(importModel.getDestination());
			
			ImportModel testImportModel = new ImportModel(swaggerImportSource.getName() + ".swaggerTest");
			testImportModel.setDestination(new File(CompilerConstants.getSourceFolder(), testImportModel.getName() + ".xml"));
			testImportModel.setDataModel(swaggerImportSource.getTestDataModel());
			testImportModel.setModel(swaggerImportSource.getTestSourceDocument());
			printSourceDocument(testImportModel.getModel(), testImportModel.getName());

			ArrayList<ImportModel> testModels = new ArrayList<>();
			testModels.add(testImportModel);
			
			if ((Boolean)importerData.getSource("data.key.create.test.model")) {
				importerData.addSource("test.model.sources", testModels);
			}
			
			importerData.addSource(ScriptImportTransaction.IMPORT_DATA_ALIASES, swaggerImportSource.getAliases());
		}
	}

}
