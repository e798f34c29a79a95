/*
 * Java compile error with a free-text details message, kept in a Detailmessage child element of
 * its DOM node.
 */
package ch.e2e.builder.compiler.error;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JavaCompileError extends DefaultCompilerError {

  public static final String JAVA_COMPILE_ERROR_CODE = "error.java.compile";

  private String             details;

  public JavaCompileError(String details) {
    super(JAVA_COMPILE_ERROR_CODE, null);
    this.details = details;
  }

  public JavaCompileError(Element errorElement) {
    super(errorElement);
    // Only the first Detailmessage element is read; an empty one gives "", and a missing one
    // leaves details null.
    NodeList detailsList = errorElement.getElementsByTagName("Detailmessage");
    if (detailsList != null && detailsList.getLength() > 0) {
      if (detailsList.item(0).hasChildNodes()) {
        // Only the first child's value is taken, so text split across several nodes would be cut
        // short.
        details = detailsList.item(0).getFirstChild().getNodeValue();
      }
      else {
        details = "";
      }
    }
  }

  @Override
  public int getType() {
    return ErrorTypes.JAVA_COMPILE_ERROR;
  }

  /**
   * @see ch.e2e.builder.base.error.AbstractBuilderError#toNode(org.w3c.dom.Document)
   */
  @Override
  public Element toNode(Document parent) {
    Element result = super.toNode(parent);
    // The details are written as one text node, which the element constructor reads back as the
    // first child.
    Element details = parent.createElement("Detailmessage");
    details.appendChild(parent.createTextNode(this.details));
    result.appendChild(details);
    return result;
  }

  public String getDetails() {
    return details;
  }

}
