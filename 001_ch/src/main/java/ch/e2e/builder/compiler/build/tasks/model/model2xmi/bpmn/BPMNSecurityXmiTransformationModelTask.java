/*
 * Configures the XSLT step that builds the project's security transformation model from
 * project.xml and from the XML form of every .bpmn.json source the source manager streams. Paths
 * are made relative to the project folder, so the set holds project-relative ids.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class BPMNSecurityXmiTransformationModelTask extends XSLTTask {
    public static Boolean select(String id) {
        return id.endsWith(".security.xmiTransformationModel.xml");
    }

    public BPMNSecurityXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".security.xmiTransformationModel.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.security.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add("project.xml");

        Path projectPath;
        try {
            projectPath = this.getSourceManager().getProjectFolder().toPath();
            this.getSourceManager().getSourceFilesStream().filter((Path path) -> {
                // Separators are normalized to "/", so a Windows path such as bpmn\Order.bpmn.json
                // is tested as bpmn/Order.bpmn.json.
                String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/");
                return s.endsWith(".bpmn.json");
            }).forEach((Path path) -> {
                String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/");
                // For example bpmn/Order.bpmn.json becomes bpmn/Order.bpmn.xml, and every ".json"
                // in the path is replaced, not just the last one.
                sourceSet.add(s.replace(".json", ".xml"));
            });
        } catch (IOException e) {
        }

        return sourceSet;
    }

}
