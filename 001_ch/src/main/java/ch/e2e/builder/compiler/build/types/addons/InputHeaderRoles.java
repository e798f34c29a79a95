/*
 * Wraps the incomingHttpHeaderRoles element and turns every header child found under it into an
 * InputHeaderRole. When the DOM is built, prepareChildren hands these roles to the base so they
 * are appended below this element.
 */
package ch.e2e.builder.compiler.build.types.addons;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

public class InputHeaderRoles extends RichElement
{
  public static final String ELEMENT_NAME = "incomingHttpHeaderRoles";

  private List<InputHeaderRole> roles = new ArrayList<InputHeaderRole>();

  public InputHeaderRoles(Element tabfileElement)
  {
    super(tabfileElement);
    Iterator<Element> propertyIterator = getElementIteratorByXPath(tabfileElement, InputHeaderRole.ELEMENT_NAME);
    while (propertyIterator.hasNext())
      addParameter(propertyIterator.next());
  }

  public String getElementName() {
    return ELEMENT_NAME;
  }

  /**
   * False when the source element had no header children.
   */
  public boolean hasParameters() {
    return !roles.isEmpty();
  }

  public void addParameter(Element tabfileElement) {
    roles.add(new InputHeaderRole(tabfileElement));
  }

  protected void prepareChildren() {
    appendChildren(roles);
  }

}
