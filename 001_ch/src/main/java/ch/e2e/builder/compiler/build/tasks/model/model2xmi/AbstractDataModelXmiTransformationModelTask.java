/*
 * Base for XSLT tasks that run the "model.xmi.dataModel" transformer over a data model. It waits
 * for the library IDL map, then lists its inputs: each library's components file, plus one
 * .xmiPart.xml id per package, class or interface JSON file found directly in the folder that a
 * subclass names through getDataModelPath.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractDataModelXmiTransformationModelTask extends XSLTTask {

  public AbstractDataModelXmiTransformationModelTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getTransformerId() {
    return "model.xmi.dataModel";
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> result = new HashSet<>();
    result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    return result;
  };

  private LibraryIdlMapSource getLibraryIdlMapSource() {
    return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
  }

  /**
   * Maps each key of the library IDL map to its components file id through Files; duplicate ids
   * collapse in the set.
   */
  private Set<String> getLibrariesComponentsSourceSet() {

    return getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().stream()
        .map(Files::libs_LIBRARY__LIBRARY_library_components_xml).collect(Collectors.toSet());
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>(getLibrariesComponentsSourceSet());
    File dataModelFolder = new File(getSourceManager().getProjectFolder(), getDataModelPath());

    // A missing folder, or a path that is a plain file, adds no model parts, so only library ids
    // are returned.
    if (dataModelFolder.isDirectory()) {
      // Only the top level is listed, not subfolders; a relative path such as
      // data\Order.class.json becomes data/Order.class.xmiPart.xml.
      Arrays.stream(dataModelFolder.listFiles()).filter(
          file -> file.getPath().endsWith(".package.json") || file.getPath().endsWith(".class.json")
              || file.getPath().endsWith(".interface.json"))
          .map(getSourceManager()::relativize)
          .map(fileName -> fileName.replace(System.getProperty("file.separator"), "/")
              .replace(".json", ".xmiPart.xml"))
          .forEach(result::add);
    }
    return result;
  }

  protected abstract String getDataModelPath();

}
