package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Compiler warning counterpart of DefaultCompilerError, marked by BuilderWarning and type
 * DEFAULT_COMPILER_WARNING; the import warnings extend it.
 */
public class DefaultCompilerWarning extends AbstractBuilderError implements BuilderWarning {

  public DefaultCompilerWarning(String code) {
    // Code-only warnings get the immutable map from Collections.emptyMap rather than a new
    // HashMap.
    super(code, Collections.emptyMap());
  }

  public DefaultCompilerWarning(String code, HashMap<String, String> parameterMap) {
    super(code, parameterMap);
  }

  public DefaultCompilerWarning(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.DEFAULT_COMPILER_WARNING;
  }

}
