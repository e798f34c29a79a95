/*
 * XSLT-based error tied to a named configuration, created either from a code, parameters and
 * location or from a stored DOM element.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractXSLTError;

import java.util.Map;

import org.w3c.dom.Element;

public class ConfigurationError extends AbstractXSLTError {

  private String                                       configurationName;

  public ConfigurationError(String code, Map<String, String> parameter, String location, String configurationName) {
    super(code, parameter, location);
    this.configurationName = configurationName;
  }

  /**
   * The configuration name is not read back from the element, so it stays null for errors built
   * this way.
   */
  public ConfigurationError(Element errorElement) {
    super(errorElement);
  }

  public String getConfigurationName() {
    return configurationName;
  }

  public int getType() {
    return ErrorTypes.CONFIGURATION_ERROR;
  }

}
