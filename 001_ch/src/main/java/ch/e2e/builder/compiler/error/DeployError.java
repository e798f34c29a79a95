/*
 * Deployment problem that implements both BuilderWarning and BuilderFatalError, so
 * DeployErrorHandler can accept it through any of its entry points and cast it back. It also keeps
 * a link to the handler that recorded it.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class DeployError extends AbstractBuilderError implements BuilderWarning, BuilderFatalError {

  /**
   * Set by DeployErrorHandler.error(DeployError) when the error is added, and null until then.
   */
  private DeployErrorHandler errorHandler;

  public DeployError(String code, Map<String, String> parameter) {
    super(code, parameter);
  }

  public DeployError(String code) {
    super(code, new HashMap<String, String>());
  }

  public DeployError(Element errorElement) {
    super(errorElement);
  }

  public DeployErrorHandler getErrorHandler() {
    return errorHandler;
  }

  public void setErrorHandler(DeployErrorHandler errorHandler) {
    this.errorHandler = errorHandler;
  }

  /**
   * @see ch.e2e.builder.base.error.BuilderError#getType()
   */
  public int getType() {
    return ErrorTypes.DEPLOY_ERROR;
  }

}
