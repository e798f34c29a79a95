/*
 * Build task for a library, keyed by the fixed id "library.build". The project document read from
 * the "project.xml" source gives the project name. That name picks the compile source id and the
 * destination file under the work folder.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.util.Set;

/**
 * Build task for xlibs..
 *
 */
public class BuildLibraryTask extends BuildTask {

  public static String TASK_ID = "library.build";

  public static Boolean select(String id) {
    return id.equals(TASK_ID);
  }

  public BuildLibraryTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  /**
   * Casts the "project.xml" source to JsonDocumentSource; any other source type there raises
   * ClassCastException.
   */
  private XumlProject getProjectDocument() {
    return ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
        .getJsonDocument(XumlProject.class);
  }

  /**
   * Puts project.xml among the before-sources, because getSourceSet and getDestinationFile both
   * read the project name through it.
   */
  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> result = super.getSourceSet();
    result.add("project.xml");
    return result;
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = super.getSourceSet();
    // For a project named Shop this adds "uml/Shop.lrep.uml.compile".
    result.add("uml/" + getProjectDocument().getName() + ".lrep.uml.compile");
    return result;
  }

  @Override
  public File getDestinationFile() {
    // Resolved against the work folder, using a file name that Files builds from the project name.
    return new File(sourceManager.getWorkFolder(),
        Files.repository__DOCUMENTNAME__PROJECTNAME_lrep(getProjectDocument().getName()));
  }
}
