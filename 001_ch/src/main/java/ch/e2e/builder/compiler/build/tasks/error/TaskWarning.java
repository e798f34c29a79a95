/*
 * Task-level warning built from an error code with optional string parameters, or from an XML
 * element. It implements the BuilderWarning marker and reports TASK_WARNING as its type.
 */
package ch.e2e.builder.compiler.build.tasks.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.compiler.error.ErrorTypes;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class TaskWarning extends AbstractBuilderError implements BuilderWarning {

  public TaskWarning(String code) {
    super(code, new HashMap<>());
  }

  public TaskWarning(String code, Map<String, String> parameter) {
    super(code, parameter);
  }

  public TaskWarning(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.TASK_WARNING;
  }

}
