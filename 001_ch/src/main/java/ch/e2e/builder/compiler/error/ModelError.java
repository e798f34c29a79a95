/*
 * Model error located through an original element reference. Both message constructors pass null
 * as the third AbstractLocatedError argument, and the code-only form starts from a new empty
 * HashMap.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractLocatedError;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ModelError extends AbstractLocatedError {

  public ModelError(String code, String originalElement) {
    super(code, new HashMap<>(), null, originalElement);
  }

  public ModelError(String code, Map<String, String> parameter, String originalElement) {
    super(code, parameter, null, originalElement);
  }

  public ModelError(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.MODEL_ERROR;
  }
}
