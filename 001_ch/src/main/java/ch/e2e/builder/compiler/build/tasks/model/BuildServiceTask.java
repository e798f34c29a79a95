/*
 * Build task for a service, keyed by the fixed id "service.build". It adds the project's
 * ".rep.uml.compile" id to the inherited source set, reading the project name from the
 * "project.xml" JSON document.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

/**
 * Build task for services.
 *
 */
public class BuildServiceTask extends BuildTask {

  public static String TASK_ID = "service.build";

  public static Boolean select(String id) {
    return id.equals(TASK_ID);
  }

  public BuildServiceTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();

    // project.xml is among the before-sources through BuildTask, and the project name comes from
    // it here.
    XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
        .getJsonDocument(XumlProject.class);

    // For a project named Shop this adds "uml/Shop.rep.uml.compile".
    result.add("uml/" + projectDocument.getName() + ".rep.uml.compile");
    return result;
  }


}
