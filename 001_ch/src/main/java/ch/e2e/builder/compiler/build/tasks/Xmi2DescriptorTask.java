/*
 * Runs the "xmi2descriptor" XSLT transform on the UML document's bridge XMI-with-imports file,
 * with a follow-up task set in the constructor.
 */
package ch.e2e.builder.compiler.build.tasks;

import java.io.File;

public class Xmi2DescriptorTask extends XSLTCompilerTask {

    public Xmi2DescriptorTask() {
        this.setAfterXSLTTask(new Xmi2DescriptorAfterTask());
    }

    @Override
    protected void propagateErrors() {
        super.propagateErrors();
        // Without a UML document only the superclass errors propagate; otherwise they are also
        // merged into the document's EXMI handler and serialized.
        if (this.getUmlDocument() != null) {
            this.getErrorHandler().addTo(this.getUmlDocument().getEXMIErrorHandler());
            this.getUmlDocument().getEXMIErrorHandler().serialize(true);
        }
    }

    @Override
    protected String getStatusMessageCode() {
        return "status.creating.descriptor";
    }

    @Override
    protected String getTransformerId() {
        return "xmi2descriptor";
    }

    @Override
    protected File getDefaultSource() {
        return getSourceFromBridgeXmiWithImportsFile();
    }

    private File getSourceFromBridgeXmiWithImportsFile() {
        File bridgeFile = null;
        // Stays null when no UML document is set.
        if (this.getUmlDocument() != null) {
            bridgeFile = this.getUmlDocument().getBridgeXmiWithImportsFile();
        }
        return bridgeFile;
    }

    @Override
    public boolean isUpToDate() {
        boolean result = super.isUpToDate();
        // A stale build still counts as up to date when the document does not include a
        // descriptor, so the transform is skipped.
        if (!result && this.getUmlDocument() != null) {
            result = !this.getUmlDocument().isDescriptorIncluded();
        }
        return result;
    }
}
