/*
 * Produces the .e2ebuilder file from its template by substitution, filling placeholder.name with
 * the project name read from project.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.model.SubstitutionFromTemplateTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class E2EBuilderFileTask extends SubstitutionFromTemplateTask {


  public E2EBuilderFileTask(SourceManager sourceManager, String id) {
    // The task id is fixed to .e2ebuilder whatever id is passed, which matches the only id that
    // select accepts.
    super(sourceManager, ".e2ebuilder");
  }

  public static Boolean select(String id) {
    return id.equals(".e2ebuilder");
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> set = new HashSet<String>();
    // project.xml is declared beside the template so that getSubstitutions can read the project
    // document from it.
    set.add(getSourceId());
    set.add("project.xml");
    return set;
  }

  @Override
  protected Map<String, String> getSubstitutions() {
    Map<String, String> substitutions = new HashMap<String, String>();
    JsonDocumentSource source = (JsonDocumentSource) getSource("project.xml");
    XumlProject projectDocument = source.getJsonDocument(XumlProject.class);
    substitutions.put("placeholder.name", projectDocument.getName());
    return substitutions;
  }
}
