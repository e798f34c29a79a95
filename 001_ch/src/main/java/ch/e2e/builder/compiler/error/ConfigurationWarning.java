/*
 * Warning variant of ConfigurationError, marked by BuilderWarning and type CONFIGURATION_WARNING,
 * which ConfigurationErrorHandler.addConfigurationError sends to warning() instead of error().
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Map;

import org.w3c.dom.Element;

public class ConfigurationWarning extends ConfigurationError implements BuilderWarning {

  public ConfigurationWarning(String code, Map<String, String> parameter, String location, String configurationName) {
    super(code, parameter, location, configurationName);
  }

  public ConfigurationWarning(Element errorElement) {
    super(errorElement);
  }

  @Override
  public int getType() {
    return ErrorTypes.CONFIGURATION_WARNING;
  }

}
