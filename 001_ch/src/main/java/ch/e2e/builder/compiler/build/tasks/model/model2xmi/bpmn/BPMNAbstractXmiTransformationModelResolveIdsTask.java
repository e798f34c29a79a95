/*
 * Resolves ids in a process's abstract transformation model, reusing the parent's resolution logic
 * and supplying only the output extension, the module name and the abstract module id built from
 * the BPMN name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class BPMNAbstractXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.endsWith(".bpmn.abstract.xmiTransformationModel.rId.xml");
    }

    public BPMNAbstractXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileFullExtension() {
        return ".bpmn.abstract.xmiTransformationModel.rId.xml";
    }

    @Override
    protected String getModuleName() {
        // Uses the same .bpmn.import.xml suffix as the destination of
        // BPMNAbstractXmiTransformationModel2XmiTask.
        return this.getBPMNName() + ".bpmn.import.xml";
    }

    @Override
    protected String getModuleId() {
        return BPMNTaskHelper.createAbstractModuleId(this.getBPMNName());
    }
}
