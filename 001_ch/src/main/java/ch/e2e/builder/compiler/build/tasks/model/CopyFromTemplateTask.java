/*
 * Copies a file from the template resources when its id equals the library file id for one of the
 * compiler library names. The source id is the template base path followed by the task id.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

/**
 * Copy task for files from the template folder.
 *
 */
public class CopyFromTemplateTask extends CopyTask {

  public static Boolean select(String id) {
    // Compares the id against the library file id built for each known compiler library name; the
    // first match selects this task.
    for (String name : LibrariesHelper.getCompilerLibrariesNameSet()) {
      if (Files.libs_LIBRARY_library_xlib(name).equals(id)) {
        return true;
      }
    }
    return false;
  }

  public CopyFromTemplateTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getSourceId() {
    // The template resource path mirrors the task id under the template base path.
    return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getId();
  }
}
