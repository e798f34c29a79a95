/*
 * Error handler for one compilable configuration that also tracks whether the configuration's
 * definition is free of ConfigurationError entries. The constructor clears the flag when any
 * ConfigurationError appears in the passed list or in the handler's own error or fatal-error
 * lists. The overridden add methods keep clearing it as new ones arrive, so once false it never
 * returns to true. Callers report through addConfigurationError and read the outcome with
 * isDefinitionCorrect.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractBuilderError;
import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderFatalError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.compiler.descriptor.CompilableObject;

import java.io.File;
import java.util.ArrayList;

public class ConfigurationErrorHandler extends AbstractErrorHandler {

  boolean definitionCorrect = true;

  public ConfigurationErrorHandler(CompilableObject configuration, ArrayList<BuilderError> errors) {
    // The log file is errorlog/<name><error log extension> inside the document's working folder.
    super(new File(new File(configuration.getUmlDocument().getDocumentWorkingFolder(), "errorlog"), configuration.getName() + configuration.getErrorLogExtension()));

    // The passed list is only inspected; its entries are not added to this handler. Each loop
    // checks the flag in its condition, so scanning stops at the first ConfigurationError found.
    int length = errors.size();
    for (int i = 0; i < length && definitionCorrect; i++) {
      BuilderError error = errors.get(i);
      definitionCorrect = !(error instanceof ConfigurationError);
    }

    length = getErrors().size();
    for (int i = 0; i < length && definitionCorrect; i++) {
      BuilderError error = (BuilderError) getErrors().get(i);
      definitionCorrect = !(error instanceof ConfigurationError);
    }

    length = getFatalErrors().size();
    for (int i = 0; i < length && definitionCorrect; i++) {
      BuilderError error = (BuilderError) getFatalErrors().get(i);
      definitionCorrect = !(error instanceof ConfigurationError);
    }
  }

  public void addConfigurationError(BuilderError error) {
    // The fatal subclass is tested first because it is also a ConfigurationError. Any other
    // BuilderError must be an AbstractBuilderError, or the cast below throws ClassCastException.
    if (error instanceof ConfigurationFatalError) {
      fatalError((BuilderFatalError) error);
    }
    else if (error instanceof ConfigurationWarning) {
      warning((BuilderWarning) error);
    }
    else {
      error((AbstractBuilderError) error);
    }
  }

  public boolean isDefinitionCorrect() {
    return definitionCorrect;
  }

  @Override
  protected BuilderError addError(AbstractBuilderError error) {
    definitionCorrect &= !(error instanceof ConfigurationError);
    return super.addError(error);
  }

  @Override
  protected BuilderFatalError addFatalError(BuilderFatalError error) {
    definitionCorrect &= !(error instanceof ConfigurationError);
    return super.addFatalError(error);
  }

}
