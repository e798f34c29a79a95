/*
 * Wraps a FlatFileDefinitionDataModel as an import source that takes its name from the data model
 * and returns null for both the import model and the development filename.
 */
package ch.e2e.builder.compiler.document.importer.flatfile;

import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportSource;
import ch.e2e.builder.compiler.uml.ModelPackage;

import org.w3c.dom.Document;

public class FlatFileDefinitionImportSource  extends ImportSource {

    private FlatFileDefinitionDataModel dataModel; 
    public FlatFileDefinitionImportSource(FlatFileDefinitionDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Provides the model itself for further processing.
     *
     * @return the model itself for further processing.
     */
    public Document getSourceDocument() {
        // Adds the origin of each package in the model as a shared package before createDocument
        // runs, so the document is built with those packages registered.
        for (ModelPackage modelPackage : dataModel.getModel().getPackages()) {
            dataModel.addSharedPackage(modelPackage.getOrigin());
        }
        return dataModel.createDocument();
    }

    @Override
    public ImportModel getImportModel() {
        return null;
    }

    @Override
    public String getDevelopmentFilename() {
        return null;
    }

    @Override
    public String getName() {
        return dataModel.getName();
    }

}
