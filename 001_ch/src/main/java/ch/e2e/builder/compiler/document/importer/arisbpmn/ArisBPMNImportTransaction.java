/*
 * Imports an ARIS BPMN export with the arisbpmn2xmi transform script, reading the source stored
 * under ARIS_DOCUMENT_SOURCE, which may be a URL or a File. A URL is transformed directly. For a
 * File, doTransaction first places the ARIS-Export.dtd classpath resource in the same folder and
 * removes it again afterwards, but only if that DTD was not already there.
 */
package ch.e2e.builder.compiler.document.importer.arisbpmn;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.importer.ImportException;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.ScriptImportTransaction;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class ArisBPMNImportTransaction extends ScriptImportTransaction {

    /**
     * This key is used to identify the source URL of the ARIS document. Its values is
     * used to import the model.
     */
    public static final String ARIS_DOCUMENT_SOURCE = "aris.document.source";

    private static final String ARIS_EXPORT_DTD_FILENAME = "ARIS-Export.dtd";
    private static final String ARIS_EXPORT_DTD_PACKAGE = "ch/e2e/builder/compiler/";

    /**
     * The transform script name.
     */
    @Override
    protected String getScript() {
        return "arisbpmn2xmi";
    }

    @Override
    public void doTransaction(ImporterData importerData) {
        // Without a destination nothing is imported and the method returns silently.
        if (importerData.getDestination() == null) {
            return;
        }
        if (importerData.getSource(ARIS_DOCUMENT_SOURCE) instanceof java.net.URL) {
            transform((URL)importerData.getSource(ARIS_DOCUMENT_SOURCE), importerData);
        } else {
            File srcfile = (File)importerData.getSource(ARIS_DOCUMENT_SOURCE);
            File dtdFile = new File(srcfile.getParentFile(), ARIS_EXPORT_DTD_FILENAME);
            // Checked before copying, so only a DTD created by this call is deleted, and a DTD
            // already beside the source survives.
            boolean deleteDTD = !dtdFile.exists();
            try {
                copyExportDTD(dtdFile);
                transform(srcfile, importerData);
            } catch (IOException ioEx) {
                // Copy or transform failures are reported to the shared error handler as an
                // ImportException instead of being thrown to the caller.
                XSLTErrorHandler.getInstance().error(new ImportException(ioEx));
            } finally {
                if (deleteDTD && dtdFile.exists())
                    dtdFile.delete();    
            }
        }
    }

    private void copyExportDTD(File dtdFile) throws IOException {
        // An existing DTD file is never overwritten.
        if (!dtdFile.exists()) {
            FileUtilities.copyFromClasspath(ARIS_EXPORT_DTD_PACKAGE + ARIS_EXPORT_DTD_FILENAME, new FileOutputStream(dtdFile));    
        }
    }
}
