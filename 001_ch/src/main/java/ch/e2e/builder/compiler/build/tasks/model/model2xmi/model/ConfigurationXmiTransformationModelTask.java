/*
 * Produces the configuration service XMI model of a project through the
 * "model.xmi.configuration.bpmn" transformer. Its inputs are "project.xml" and the ".bpmn.xml"
 * counterparts of the BPMN JSON files directly in the project's "bpmn" folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConfigurationXmiTransformationModelTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(".configuration.service.xmiTransformationModel.xml");
    }

    public ConfigurationXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".configuration.service.xmiTransformationModel.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.configuration.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add("project.xml");

        // Only direct children of "bpmn" are read. For example "bpmn/order.bpmn.json" is made
        // relative by the source manager, gets "/" separators and becomes "bpmn/order.bpmn.xml". A
        // missing folder leaves only "project.xml".
        File bpmnFolder = new File(getSourceManager().getProjectFolder(), "bpmn");
        if (bpmnFolder.isDirectory()) {
            Arrays.stream(bpmnFolder.listFiles())
                    .filter(file -> file.getPath().endsWith(".bpmn.json"))
                    .map(getSourceManager()::relativize)
                    .map(fileName -> fileName.replace(System.getProperty("file.separator"), "/").replace(".json", ".xml"))
                    .forEach(sourceSet::add);
        }

        return sourceSet;
    }
}
