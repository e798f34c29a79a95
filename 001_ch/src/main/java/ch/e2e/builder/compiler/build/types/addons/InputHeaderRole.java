/*
 * Describes one header element of the incoming HTTP header roles and gives the SimpleElement base
 * its tag name and its two attribute names, in the order name then role.
 */
package ch.e2e.builder.compiler.build.types.addons;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class InputHeaderRole extends SimpleElement
{
  public static final String ELEMENT_NAME = "header";

  public static final List<String> attributeNames = new ArrayList<String>()
  {
    {
      add("name");
      add("role");
    }
  };

  public String getElementName() {
    return ELEMENT_NAME;
  }

  public List<String> getAttributeNames() {
    return attributeNames;
  }

  public InputHeaderRole(Element tabfileElement) {
    super(tabfileElement);
  }
}
