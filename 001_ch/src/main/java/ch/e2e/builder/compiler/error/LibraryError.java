/*
 * Library error built from a code and parameters or from a stored element. It reports
 * DEFAULT_COMPILER_ERROR as its type, the same value as its parent class.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

import org.w3c.dom.Element;

public class LibraryError extends DefaultCompilerError {

  public LibraryError(String code, HashMap<String, String> parameterMap) {
    super(code, parameterMap);
  }

  public LibraryError(Element errorElement) {
    super(errorElement);
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  @Override
  public int getType() {
    return ErrorTypes.DEFAULT_COMPILER_ERROR;
  }

}
