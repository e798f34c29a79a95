/*
 * Substitution task whose template is read from the template resources under the task id.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

/**
 * Substitution task with a template from the template folder.
 *
 */
public class SubstitutionFromTemplateTask extends SubstitutionTask {

  public SubstitutionFromTemplateTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getSourceId() {
    // The template base path is followed by the task id.
    return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getId();
  }
}
