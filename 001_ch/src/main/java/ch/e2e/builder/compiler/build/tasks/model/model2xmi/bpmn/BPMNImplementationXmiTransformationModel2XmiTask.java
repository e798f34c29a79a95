/*
 * Selects and configures the step that turns a process's implementation transformation model,
 * after id resolution, into the uml implementation file, deriving the source id from the
 * destination's base name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class BPMNImplementationXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String id) {
        // An id is taken only when it lies under "uml/" and ends with ".bpmn.implementation.xml".
        return id.startsWith("uml/") && id.endsWith(".bpmn.implementation.xml");
    }

    public BPMNImplementationXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".bpmn.implementation.xml";
    }
    @Override
    protected String getSourceId() {
        return Files.bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }
}
