/*
 * Fatal counterpart of the task error. It has the same three construction paths, carries the
 * BuilderFatalError marker interface and reports TASK_FATAL_ERROR as its type.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.compiler.error.ErrorTypes;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class TaskFatalError extends AbstractBuilderError implements BuilderFatalError {

  /**
   * Passes a fresh empty map instead of null when no parameters are given.
   */
  public TaskFatalError(String code) {
    super(code, new HashMap<>());
  }

  public TaskFatalError(String code, Map<String, String> parameter) {
    super(code, parameter);
  }

  public TaskFatalError(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.TASK_FATAL_ERROR;
  }


}
