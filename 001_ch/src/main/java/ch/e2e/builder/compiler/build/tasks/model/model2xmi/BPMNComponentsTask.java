/*
 * XSLT task for the model bpmn.components file. It selects ids under model that end in
 * .bpmn.components.xml and gathers as inputs project.xml, the project's configuration rId model
 * and one service rId model per BPMN JSON source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class BPMNComponentsTask extends XSLTTask {

  public static Boolean select(String id) {
    return id.startsWith("model") && id.endsWith(".bpmn.components.xml");
  }

  public BPMNComponentsTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getTransformerId() {
    return "model.xmi.bpmn.components";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();
    result.add("project.xml");
    // Reads the project name from the JSON document of project.xml; the name keys the
    // configuration model id.
    XumlProject projectDocument =
        ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
            .getJsonDocument(XumlProject.class);
    result.add(
        Files.model__PROJECTNAME_configuration_service_xmiTransformationModel_rId_xml(projectDocument.getName()));
    try {
      Path projectPath = getSourceManager().getProjectFolder().toPath();
      // Each source path ending in .bpmn.json, compared with separators turned into /, adds the
      // rId id for its file name stem; orders.bpmn.json gives orders. On IOException the set keeps
      // what was added so far.
      sourceManager.getSourceFilesStream()
          .filter(path -> projectPath.relativize(path).toString()
              .replace(System.getProperty("file.separator"), "/").endsWith(".bpmn.json"))
          .forEach(path -> result
              .add(Files.bpmn__PROCESS_bpmn_service_xmiTransformationModel_rId_xml(path.getFileName().toString()
                  .replace(".bpmn.json", ""))));
    } catch (IOException e) {
    }

    return result;
  }

}
