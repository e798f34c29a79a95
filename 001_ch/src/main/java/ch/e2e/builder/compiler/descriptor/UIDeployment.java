/*
 * Value object holding the name and external URL read from a deployment XML element, compared by
 * both fields.
 */
package ch.e2e.builder.compiler.descriptor;

import java.util.Objects;

import org.w3c.dom.Element;

public class UIDeployment {

  private String name;
  private String url;

  /**
   * DOM getAttribute returns an empty string for a missing attribute, so neither field is null
   * when built here.
   */
  public UIDeployment(Element xmlElement) {
    name = xmlElement.getAttribute("name");
    url = xmlElement.getAttribute("externalURL");
  }

  public String getName() {
    return name;
  }

  public String getURL() {
    return url;
  }

  @Override
  public boolean equals(Object obj) {
    return obj!=null && obj instanceof UIDeployment
        && name.equals(((UIDeployment)obj).name)
        && url.equals(((UIDeployment)obj).url);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, url);
  }

  @Override
  public String toString() {
    return name;
  }
}
