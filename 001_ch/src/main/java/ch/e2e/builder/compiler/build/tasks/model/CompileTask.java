/*
 * Compile task keyed by "compile". Its before-sources include project.xml, and the project name
 * read from that document selects the ".xmi2tab.uml.compile" source. Its execute step is empty and
 * it never reports itself up to date.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

/**
 * Task that compiles the project.
 *
 */
public class CompileTask extends CacheAbleTask {

  public static String TASK_ID = "compile";

  public static Boolean select(String id) {
    return id.equals(TASK_ID);
  }

  public CompileTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    // project.xml is listed here because getSourceSet reads the project name from it.
    Set<String> results = super.getBeforeSourceSet();
    results.add("project.xml");
    return results;
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();

    // The source must be a JsonDocumentSource or the cast fails.
    XumlProject projectDocument = ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
        .getJsonDocument(XumlProject.class);

    // For a project named Shop this adds "uml/Shop.xmi2tab.uml.compile".
    result.add("uml/" + projectDocument.getName() + ".xmi2tab.uml.compile");
    return result;
  }

  @Override
  protected void executeTask(int dependencyLevel) {
  }

  @Override
  public boolean isUpToDate() {
    return false;
  }

}
