/*
 * Tags each warning, error and fatal error that arrives without a source with this task's id, then
 * hands it to the base handler. A source already set on the item is kept. Both constructors store
 * the task id; the second also passes a log file to the base handler.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;

import java.io.File;

public class TaskErrorHandler extends AbstractErrorHandler {

  private String taskId;

  public TaskErrorHandler(String taskId) {
    this.taskId = taskId;
  }

  public TaskErrorHandler(String taskId, File logfile) {
    super(logfile);
    this.taskId = taskId;
  }

  @Override
  protected BuilderWarning addWarning(BuilderWarning warning) {
    // Only a null source is replaced, so an item that already names its origin keeps it when it
    // passes through this handler.
    if (warning.getSource() == null) {
      warning.setSource(taskId);
    }
    return super.addWarning(warning);
  }

  @Override
  protected BuilderError addError(AbstractBuilderError error) {
    // Same rule as for warnings: the task id fills in a null source before the base handler
    // records the error.
    if (error.getSource() == null) {
      error.setSource(taskId);
    }
    return super.addError(error);
  }

  @Override
  protected BuilderFatalError addFatalError(BuilderFatalError fatalError) {

    // Fatal errors get the same default source.
    if (fatalError.getSource() == null) {
      fatalError.setSource(taskId);
    }
    return super.addFatalError(fatalError);
  }
}
