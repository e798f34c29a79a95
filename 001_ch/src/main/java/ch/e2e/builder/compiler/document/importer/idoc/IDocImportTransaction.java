/*
 * Runs an IDoc import on top of the WSDL import. It reads the grammar file, documentation file,
 * package name and version from the importer data, builds an IDoc model and converts it to a
 * metadata document. It then stores that document back into the importer data and runs the
 * inherited transaction. Failures are reported to the shared XSLTErrorHandler and logged.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.importer.ImportException;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.wsdl.WsdlImportTransaction;
import ch.e2e.builder.compiler.error.ImportError;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

import org.w3c.dom.Document;

public class IDocImportTransaction extends WsdlImportTransaction {

    public static final String IDOC_WSDL_DOCUMENT = "idoc.wsdl.document";

    public static final String GRAMMAR_FILE = "grammar.file";
    public static final String DOCUMENTATION_FILE = "documentation.file";
    public static final String PACKAGE_NAME = "package.name";
    public static final String VERSION = "version";

    public IDocImportTransaction(File sourceRootDirectory, String sourcePath, Helpers helpers){
        super(sourceRootDirectory,sourcePath,helpers);
    }

    public void doTransaction(ImporterData importerData){

        // Clears earlier errors, since every failure in this import is reported through the same
        // shared handler instance.
        XSLTErrorHandler.getInstance().reset();

        File grammarFile = (File)importerData.getSource(GRAMMAR_FILE);
        File documentationFile = (File)importerData.getSource(DOCUMENTATION_FILE);
        String packageName = (String)importerData.getSource(PACKAGE_NAME);
        // Unboxes the stored object, so the VERSION entry must be an Integer; a missing entry
        // throws NullPointerException and any other type throws ClassCastException.
        int version = (int)importerData.getSource(VERSION);

        // set the version to use
        // as a result the SAPIDOCSegment stereotype or the SAPIDoc3Segement stereotype will be used
        IDocContainerObject.setVersion(version);

        // The static version is set before this call because Segment.getStereotype reads it while
        // the schema is built.
        Document wsdlDocument = callConverter(grammarFile,documentationFile,packageName,version);

        // A null document means a failure was already reported, so the inherited step is skipped.
        if(wsdlDocument != null) {
            importerData.addSource(IDOC_WSDL_DOCUMENT,wsdlDocument);
            super.doTransaction(importerData);
        }
    }

    @Override
    protected String getSourceKey() {
        // Same key that doTransaction uses to store the converted document.
        return IDOC_WSDL_DOCUMENT;
    }

    @Override
    protected String getSourceType(Document wsdlDocument) {
        return "idoc";
    }

    /**
     * Returns null when the IDoc could not be built or schema building threw; if only printing
     * throws, the already built document is still returned.
     */
    private Document callConverter(File grammarFile, File docFile, String packageName, int version){
        Document wsdlDocument = null;

        IDoc idoc = buildIDoc(grammarFile, docFile, packageName);
        if(idoc != null) {
            try {
                wsdlDocument = SchemaBuilder.buildSchema(idoc, version);
                printSourceDocument(wsdlDocument, grammarFile.getName());
            } catch (Exception ex) {
                XSLTErrorHandler.getInstance().error(new ImportException(ex));
                Logging.logger.throwing(this.getClass().getName(), "callConverter", ex);
            }
        }
        return wsdlDocument;
    }

    /**
     * Turns an IDocImportException into an ImportError that carries only its message, and returns
     * null; the cause, when present, is logged separately.
     */
    private IDoc buildIDoc(File idocGrammarFile, File idocDocumentationFile, String packageName) {
        IDoc result = null;

        IDocBuilder builder = new IDocBuilder();
        try {
            result = builder.build(idocGrammarFile, idocDocumentationFile, packageName);
        } catch (IDocImportException ex) {
            XSLTErrorHandler.getInstance().error(new ImportError(ex.getMessage()));
            Logging.logger.severe(ex.getMessage());
            if (ex.getCause() != null) {
                Logging.logger.throwing(this.getClass().getName(), "buildIDoc", ex.getCause());
            }
        }

        return result;
    }

}
