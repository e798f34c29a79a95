/*
 * Selects and configures the step that turns a process's abstract transformation model, after id
 * resolution, into the uml import file; the source id is derived from the destination's base name
 * through the Files helper.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class BPMNAbstractXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String id) {
        // Both the "uml/" prefix and the suffix must match, so the same suffix in another folder
        // is not picked.
        return id.startsWith("uml/") && id.endsWith(".bpmn.import.xml");
    }

    public BPMNAbstractXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".bpmn.import.xml";
    }
    @Override
    protected String getSourceId() {
        return Files.bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }
}
