/*
 * Fatal model error with type MODEL_FATAL_ERROR. Its code-only constructor calls a three-argument
 * AbstractLocatedError constructor, while the parameter form uses the four-argument call with
 * null, as ModelError and ModelWarning do.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ModelFatalError extends AbstractLocatedError implements BuilderFatalError {

  public ModelFatalError(String code, String originalElement) {
    super(code, new HashMap<>(), originalElement);
  }

  public ModelFatalError(String code, Map<String, String> parameter, String originalElement) {
    super(code, parameter, null, originalElement);
  }

  public ModelFatalError(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.MODEL_FATAL_ERROR;
  }
}
