/*
 * Fatal variant of EALError with the same line and column data. It adds only the BuilderFatalError
 * marker and the EAL_FATAL_ERROR type, while getTypeCode still returns the shared EAL code.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

import org.w3c.dom.Element;

public class EALFatalError extends EALError implements BuilderFatalError {

  public EALFatalError(String code, Map<String, String> parameter, String location, Integer line, Integer column) {
    super(code, parameter, location, line, column);
  }

  public EALFatalError(String code, Map<String, String> parameter, String location, String originalLocation, Integer line, Integer column) {
    super(code, parameter, location, originalLocation, line, column);
  }

  public EALFatalError(Element errorElement) {
    super(errorElement);
  }

  @Override
  public int getType() {
    return ErrorTypes.EAL_FATAL_ERROR;
  }

}
