/*
 * Configures the XSLT step that builds a process's implementation transformation model with the
 * model.xmi.implementation.bpmn stylesheet id. Its inputs are the process's BPMN, class and
 * class-xmi-part documents plus project.xml, the same set that BPMN2XmiTransformationModelsTask
 * declares.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class BPMNImplementationXmiTransformationModelTask extends XSLTTask {
    public static Boolean select(String id) {
        // Matches by suffix only, so ids in any folder qualify.
        return id.endsWith(".bpmn.implementation.xmiTransformationModel.xml");
    }

    public BPMNImplementationXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".bpmn.implementation.xmiTransformationModel.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.implementation.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        // Recomputed from the destination name on each call rather than kept in a field.
        String processName = this.getDestinationFileNameWithoutExtension();
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(Files.bpmn__PROCESS_bpmn_xml(processName));
        sourceSet.add(Files.bpmn__PROCESS_class_xml(processName));
        sourceSet.add(Files.bpmn__PROCESS_class_xmiPart_xml(processName));
        sourceSet.add("project.xml");
        return sourceSet;
    }

}
