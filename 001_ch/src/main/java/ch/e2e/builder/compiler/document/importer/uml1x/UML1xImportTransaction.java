/*
 * Imports a UML document by reading the zipped file stored in the importer data under
 * UML_DOCUMENT_FILE, parsing it into a DOM document, and passing it with the importer data to the
 * inherited transform step. The transform uses the script given at construction.
 */
package ch.e2e.builder.compiler.document.importer.uml1x;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.ScriptImportTransaction;
import ch.e2e.io.ZipUtilities;

import java.io.File;

import org.w3c.dom.Document;

public class UML1xImportTransaction extends ScriptImportTransaction {

	public static final String UML_DOCUMENT_FILE = "uml.document.file";

	private String script;

	public UML1xImportTransaction(String script) {
		this.script = script;
	}

	protected String getScript() {
		return script;
	}
	
	@Override
	public void doTransaction(ImporterData importerData){
		try {
			// Clears errors left by earlier transforms before this run starts.
			XSLTErrorHandler.getInstance().reset();
			File umlFile = (File) importerData.getSource(UML_DOCUMENT_FILE);
			Document umlSource = ZipUtilities.getZippedDocumentFromFile(umlFile);
			transform(umlSource, importerData);
		} catch(Exception e){
			// Any exception is logged and then swallowed, so doTransaction returns normally
			// whether or not the import succeeded.
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(getClass().getName(), "doTransaction", e);
		}
	}

}
