/*
 * Import error built on DefaultCompilerError, reporting type IMPORT_ERROR.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

public class ImportError extends DefaultCompilerError {

  public ImportError() {
    super(null, new HashMap<String, String>());
  }

  public ImportError(String code) {
    // A code alone passes a null parameter map, unlike the no-argument constructor, which passes
    // an empty one.
    super(code, null);
  }

  public ImportError(String code, HashMap<String, String> parameterMap) {
    super(code, parameterMap);
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  @Override
  public int getType() {
    return ErrorTypes.IMPORT_ERROR;
  }

}
