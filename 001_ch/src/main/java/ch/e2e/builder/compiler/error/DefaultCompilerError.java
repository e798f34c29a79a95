/*
 * General compiler error holding a code and parameter map, or rebuilt from a stored DOM element;
 * the import, library and Java compile errors extend it.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;

import java.util.Map;

import org.w3c.dom.Element;

public class DefaultCompilerError extends AbstractBuilderError {

  public DefaultCompilerError(String code, Map<String, String> parameterMap) {
    super(code, parameterMap);
  }

  public DefaultCompilerError(Element errorElement) {
    super(errorElement);
  }

  public int getType() {
    return ErrorTypes.DEFAULT_COMPILER_ERROR;
  }

}
