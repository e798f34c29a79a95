/*
 * Models an error raised by a build task. It is built from an error code with optional string
 * parameters, or rebuilt from an XML element, and reports its kind as TASK_ERROR.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.compiler.error.ErrorTypes;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class TaskError extends AbstractBuilderError {

  /**
   * Passes a fresh empty map, so the parameters are never null when only a code is given.
   */
  public TaskError(String code) {
    super(code, new HashMap<>());
  }

  public TaskError(String code, Map<String, String> parameter) {
    super(code, parameter);
  }

  public TaskError(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.TASK_ERROR;
  }
}
