/*
 * Turns a flat-file definition into an import model. doTransaction takes the
 * FlatFileDefinitionImportSource stored under FLATFILE_IMPORT_SOURCE, builds its document, prints
 * it under the importer data's filename, and stores an ImportModel wrapping that document under
 * FLATFILE_IMPORT_MODEL. The source must therefore be added before this runs, and later steps read
 * the result back from FLATFILE_IMPORT_MODEL.
 */
package ch.e2e.builder.compiler.document.importer.flatfile;

import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.ScriptImportTransaction;

import org.w3c.dom.Document;

public class FlatFileDefinitionImportTransaction extends ScriptImportTransaction {

    /**
     * The source key.
     */
    public static final String FLATFILE_IMPORT_SOURCE = "flatfile.import.source";
    /**
     * The key under which the import model is stored in the importer data.
     */
    public static final String FLATFILE_IMPORT_MODEL = "flatfile.import.model";

    public FlatFileDefinitionImportTransaction() {
        super();
    }

    @Override
    public void doTransaction(ImporterData importerData) {
        Document sourceDocument = ((FlatFileDefinitionImportSource)importerData.getSource(FLATFILE_IMPORT_SOURCE)).getSourceDocument();
        printSourceDocument(sourceDocument, importerData.getFilename());
        ImportModel importModel = new ImportModel(importerData.getFilename());
        importModel.setModel(sourceDocument);

        importerData.addSource(FLATFILE_IMPORT_MODEL, importModel);
    }
}
