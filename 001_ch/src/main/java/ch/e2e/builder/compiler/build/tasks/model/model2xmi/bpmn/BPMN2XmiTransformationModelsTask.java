/*
 * Configures an XSLT task that builds one process's combined xmi transformation models document.
 * The process name is fixed at construction from the destination name. getSourceSet,
 * getTransformerId and getTransformParameters then supply the inputs, the stylesheet id and the
 * model flags the base class uses. The flags turn on the process, implementation and service
 * models and turn off the test model.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BPMN2XmiTransformationModelsTask extends XSLTTask {
    /**
     * Set once in the constructor and reused by getSourceSet on every call.
     */
    private String processName;

    public static Boolean select(String id) {
        return id.endsWith(".bpmn.xmiTransformationModels.xml");
    }

    public BPMN2XmiTransformationModelsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
        processName = getDestinationFileNameWithoutExtension();
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(Files.bpmn__PROCESS_bpmn_xml(this.processName));
        sourceSet.add(Files.bpmn__PROCESS_class_xml(this.processName));
        sourceSet.add(Files.bpmn__PROCESS_class_xmiPart_xml(this.processName));
        sourceSet.add("project.xml");
        return sourceSet;
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".bpmn.xmiTransformationModels.xml";
    }

    @Override
    protected String getTransformerId() {
        return "mdbpmn2xmi";
    }

    @Override
    protected Map<String, Object> getTransformParameters() {
        // The superclass map is extended in place, so it must be mutable, and these four entries
        // overwrite any same keys it already holds.
        Map<String, Object> map = super.getTransformParameters();
        map.put("processModel", true);
        map.put("testModel", false);
        map.put("implementationModel", true);
        map.put("serviceModel", true);
        return map;
    }
}
