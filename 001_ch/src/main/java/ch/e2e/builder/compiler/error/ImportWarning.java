/*
 * Import warning built on DefaultCompilerWarning with type IMPORT_WARNING. Its code-only
 * constructor passes a null parameter map rather than the empty map DefaultCompilerWarning uses
 * for its own code-only form.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

public class ImportWarning extends DefaultCompilerWarning {

  public ImportWarning(String code, HashMap<String, String> parameterMap) {
    super(code, parameterMap);
  }

  public ImportWarning(String code) {
    super(code, null);
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  @Override
  public int getType() {
    return ErrorTypes.IMPORT_WARNING;
  }

}
