package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.io.File;

public class Xmi2Exmi implements E2EBuilderDataType {

    private XmiFile srcfile;
    private File targetFile;

    /**
     * @param document UmlDocument
     */
    public Xmi2Exmi(UmlDocument document) {
        this.srcfile = new XmiFile(document);
        this.targetFile = document.getBridgeXmiFile();
    }

    /**
     * Checks whether the bridged XMI file is newer than the XMI file and whether
     * the error log file is missing or newer than the UML document.
     *
     * @param configuration Compilable object with configuration
     * @return boolean {@code true} if the XMI file is older than the bridged XMI file and
     * the error log file is missing or newer than the UML document.
     */
    @Override
    public boolean isUpToDate(CompilableObject configuration) {
        boolean upToDate = this.targetFile.exists();
        if (upToDate) {
            upToDate = this.srcfile.lastModified() < this.targetFile.lastModified();
            UmlDocument umlDocument = this.srcfile.getUmlDocument();
            if (upToDate && (umlDocument != null)) {
                AbstractErrorHandler errorHandler = umlDocument.getErrorHandler();
                File errorLogfile = errorHandler.getLogfile();
                upToDate = (!errorLogfile.exists()) || (errorLogfile.lastModified() > umlDocument.lastModified());
            }
        }
        return upToDate;
    }

    /**
     * @return srcfile XMI file
     */
    public XmiFile getSrcfile() {
        return this.srcfile;
    }

    /**
     * @return targetFile File
     */
    public File getTargetFile() {
        return this.targetFile;
    }
}
