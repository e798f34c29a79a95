/*
 * Repository error created from a code and parameter map or restored from a stored DOM element,
 * reporting type REPOSITORY_ERROR. It extends AbstractBuilderError directly rather than
 * DefaultCompilerError.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;

import java.util.Map;

import org.w3c.dom.Element;

public class RepositoryError extends AbstractBuilderError {

  public RepositoryError(Element errorElement) {
    super(errorElement);
  }

  public RepositoryError(String code, Map<String, String> parameter) {
    super(code, parameter);
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  public int getType() {
    return ErrorTypes.REPOSITORY_ERROR;
  }

}
