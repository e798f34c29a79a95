/*
 * Removes generated build output from a UML document's working folder. It runs three delete passes
 * with file-name suffix filters, clears the document's recorded errors, and removes the "htdocs"
 * and "wrapper" folders. A missing document is reported as a BuildException. Any other failure is
 * shown as a fatal error and rethrown as a BuildException.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileFilter;

public class CleanTask extends CompilerTask {

    public CleanTask() {
        super();
    }

    /**
     * The filters hold no state, so single static instances are shared by all tasks.
     */
    private static CleanDescriptorFileFilter cleanDescriptorFilter = new CleanDescriptorFileFilter();
    private static CleanDocumentFileFilter cleanDocumentFilter = new CleanDocumentFileFilter();
    private static CleanConfigurationFileFilter cleanConfigurationFilter = new CleanConfigurationFileFilter();

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        UmlDocument umlDocument = getUmlDocument();
        if (umlDocument == null) {
            throw new BuildException("UmlDocument not defined for task: " + getClass().getSimpleName());
        }

        try {
            // The configuration filter accepts every name the document filter accepts and more, so
            // it runs first.
            FileUtilities.delete(umlDocument.getDocumentWorkingFolder(), cleanConfigurationFilter, true);
            FileUtilities.delete(umlDocument.getDocumentWorkingFolder(), cleanDescriptorFilter, true);
            FileUtilities.delete(umlDocument.getDocumentWorkingFolder(), cleanDocumentFilter, true);
            umlDocument.clearAllErrors();
            deleteJavaAndUIFiles(umlDocument);
        } catch (Exception ex) {
            // A null exception message is replaced with the text "null" before it is shown.
            showFatalError(ex.getMessage() == null ? "null" : ex.getMessage());
            throw new BuildException(ex);
        }
    }

    private void deleteJavaAndUIFiles(UmlDocument umlDocument) {
        File htdocsDir = new File(umlDocument.getDocumentWorkingFolder(), "htdocs/");
        if (htdocsDir.exists()) {
            // htdocs is removed only when it exists, while the wrapper folder is passed to
            // silentDeleteAll without that check.
            FileUtilities.silentDeleteDirectory(htdocsDir);
        }
        File wrapperFolder = new File(umlDocument.getDocumentWorkingFolder(), "wrapper");
        FileUtilities.silentDeleteAll(wrapperFolder);
    }

    private static class CleanConfigurationFileFilter extends CleanDocumentFileFilter {

        private CleanConfigurationFileFilter() {
            super();
        }

        @Override
        public boolean accept(File pathname) {
            // The "asynchronous.trace" suffix also covers the ".asynchronous.trace" one.
            return super.accept(pathname)
                    || pathname.getName().endsWith(".deploy")
                    || pathname.getName().endsWith(".wsdl")
                    || pathname.getName().endsWith(".wsdl.template")
                    || pathname.getName().endsWith(".xsd")
                    || pathname.getName().endsWith(".xsd.template")
                    || pathname.getName().endsWith(".asynchronous.trace")
                    || pathname.getName().endsWith("asynchronous.trace")
                    || pathname.getName().endsWith("asynchronous.trace.template")
                    || pathname.getName().endsWith(".tabfiles");
        }
    }

    private static class CleanDocumentFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // && binds tighter than ||, so ".errors" files are accepted unless they end in
            // ".exmi.errors": "a.bxmi.errors" is deleted, while "a.exmi.errors" is kept.
            return pathname.getName().endsWith(".tabfiles")
                    || pathname.getName().endsWith(".bxmi")
                    || pathname.getName().endsWith(".bxmi.wi")
                    || !pathname.getName().endsWith(".exmi.errors")
                    && pathname.getName().endsWith(".errors");
        }
    }

    private static class CleanDescriptorFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // The "descriptor.xml" suffix also matches names such as "mydescriptor.xml".
            return pathname.getName().endsWith(".descriptor")
                    || pathname.getName().endsWith("descriptor.xml");
        }
    }
}
