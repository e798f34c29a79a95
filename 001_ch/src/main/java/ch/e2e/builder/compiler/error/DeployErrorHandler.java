/*
 * Error handler for deployment that routes every DeployError through error(DeployError), whether
 * it arrives as an error, a fatal error or a warning. That method links the error back to this
 * handler and stores it with addError. Other error kinds use the inherited behaviour. remove takes
 * a DeployError out again and rewrites the log.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;

import java.io.File;

public class DeployErrorHandler extends AbstractErrorHandler {

  public DeployErrorHandler(File logfile) {
    super(logfile);
  }

  /**
   * @see ch.e2e.builder.base.error.AbstractErrorHandler#error(ch.e2e.builder.base.error.AbstractBuilderError)
   */
  @Override
  public BuilderError error(AbstractBuilderError error) {
    BuilderError result;
    if (error instanceof DeployError) {
      // The cast selects the error(DeployError) overload; without it the call would resolve to
      // this same method and recurse without end.
      result = error((DeployError) error);
    }
    else {
      result = super.error(error);
    }
    return result;
  }

  /**
   * @see ch.e2e.builder.base.error.AbstractErrorHandler#fatalError(ch.e2e.builder.base.error.BuilderFatalError)
   */
  @Override
  public BuilderFatalError fatalError(BuilderFatalError fatalError) {
    BuilderFatalError result;
    if (fatalError instanceof DeployError) {
      // The cast back to BuilderFatalError succeeds because DeployError implements it; the same
      // holds for BuilderWarning in warning().
      result = (BuilderFatalError) error((DeployError) fatalError);
    }
    else {
      result = super.fatalError(fatalError);
    }
    return result;
  }

  /**
   * @see ch.e2e.builder.base.error.AbstractErrorHandler#warning(ch.e2e.builder.base.error.BuilderWarning)
   */
  @Override
  public BuilderWarning warning(BuilderWarning warning) {
    BuilderWarning result;
    if (warning instanceof DeployError) {
      result = (BuilderWarning) error((DeployError) warning);
    }
    else {
      result = super.warning(warning);
    }
    return result;
  }

  public BuilderWarning warning(DeployError warning) {
    return (BuilderWarning) error(warning);
  }

  public BuilderError error(DeployError error) {
    error.setErrorHandler(this);
    return addError(error);
  }

  public BuilderFatalError fatalError(DeployError fatalError) {
    return (BuilderFatalError) error(fatalError);
  }

  public boolean remove(DeployError error) {
    boolean result = false;
    // The lists are tried in order (errors, fatal errors, warnings), stopping at the first that
    // held the error. The log is then re-serialized and the counts recomputed; if no list held it,
    // nothing changes and false is returned.
    if (getErrors().remove(error) || getFatalErrors().remove(error) || getWarnings().remove(error)) {
      serialize(false);
      result = true;
      evaluateErrorAndWarningCount();
    }
    return result;
  }

}
