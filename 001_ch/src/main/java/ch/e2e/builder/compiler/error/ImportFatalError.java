/*
 * Fatal import error whose code is either given directly or taken from an exception's message.
 * Both constructors pass a null parameter map.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderFatalError;

public class ImportFatalError extends DefaultCompilerError implements BuilderFatalError {

  public ImportFatalError(String code) {
    super(code, null);
  }

  public ImportFatalError(Throwable exception) {
    super(exception.getMessage(), null);
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  @Override
  public int getType() {
    return ErrorTypes.IMPORT_FATAL_ERROR;
  }

}
