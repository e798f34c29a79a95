/*
 * Warning variant of EALError with the same line and column data. It adds only the BuilderWarning
 * marker and the EAL_WARNING type, while getTypeCode still returns the shared EAL code.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Map;

import org.w3c.dom.Element;

public class EALWarning extends EALError implements BuilderWarning {

  public EALWarning(String code, Map<String, String> parameter, String location, Integer line, Integer column) {
    super(code, parameter, location, line, column);
  }

  public EALWarning(String code, Map<String, String> parameter, String location, String originalLocation, Integer line, Integer column) {
    super(code, parameter, location, originalLocation, line, column);
  }

  public EALWarning(Element errorElement) {
    super(errorElement);
  }

  @Override
  public int getType() {
    return ErrorTypes.EAL_WARNING;
  }

}
