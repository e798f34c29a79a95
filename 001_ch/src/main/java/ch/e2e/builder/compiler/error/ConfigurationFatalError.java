/*
 * Fatal variant of ConfigurationError with the same data, marked by BuilderFatalError and type
 * CONFIGURATION_FATAL_ERROR, which ConfigurationErrorHandler.addConfigurationError sends to
 * fatalError().
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

import org.w3c.dom.Element;

public class ConfigurationFatalError extends ConfigurationError implements BuilderFatalError {

  public ConfigurationFatalError(String code, Map<String, String> parameter, String location, String configurationName) {
    super(code, parameter, location, configurationName);
  }

  public ConfigurationFatalError(Element errorElement) {
    super(errorElement);
  }

  @Override
  public int getType() {
    return ErrorTypes.CONFIGURATION_FATAL_ERROR;
  }

}
