/*
 * Error handler for a whole model document, logging to errorlog/<unique id>.errors in its working
 * folder and labelled by the document's original file name.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.io.File;

public class DocumentErrorHandler extends AbstractErrorHandler {

  private UmlDocument umlDocument;

  public DocumentErrorHandler(UmlDocument umlDocument) {
    super(new File(new File(umlDocument.getDocumentWorkingFolder(), "errorlog"), umlDocument.getUniqueId() + ".errors"));
    this.umlDocument = umlDocument;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String filename = umlDocument.getOriginalFile().getName();
    // At error type 0 only the name is shown; otherwise the warning and error counts follow, so 2
    // warnings and 1 error give "name(2, 1)".
    return getErrorType() == 0 ? filename : (filename + "(" + getWarningCount() + ", " + getErrorCount() + ")");
  }

}
