/*
 * Model warning counterpart of ModelError, with the BuilderWarning marker and type MODEL_WARNING.
 * Both message constructors pass null as the third AbstractLocatedError argument, and the
 * code-only one starts from a new empty HashMap.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.base.error.BuilderWarning;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ModelWarning extends AbstractLocatedError implements BuilderWarning {

  public ModelWarning(String code, String originalElement) {
    super(code, new HashMap<>(), null, originalElement);
  }

  public ModelWarning(String code, Map<String, String> parameter, String originalElement) {
    super(code, parameter, null, originalElement);
  }

  public ModelWarning(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.MODEL_WARNING;
  }
}
