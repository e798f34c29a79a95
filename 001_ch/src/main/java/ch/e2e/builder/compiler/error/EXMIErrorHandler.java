/*
 * Error handler for the EXMI form of a model document, logging to errorlog/<unique id>.exmi.errors
 * and labelled by the original file name, as DocumentErrorHandler is.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlZipDocument;

import java.io.File;

/**
 * The Class EXMIErrorHandler.
 */
public class EXMIErrorHandler extends AbstractErrorHandler {

  /** The uml document. */
  private UmlDocument umlDocument;

  /**
   * Instantiates a new EXMI error handler.
   *
   * @param umlDocument the model document
   */
  public EXMIErrorHandler(UmlDocument umlDocument) {
    super(new File(new File(umlDocument.getDocumentWorkingFolder(), "errorlog"), umlDocument.getUniqueId() + ".exmi" + ".errors"));
    this.umlDocument = umlDocument;
  }

  public int getTreeTypeOffset() {
    // Returns 0 when the document is a UmlZipDocument and 5 for any other document.
    return (umlDocument instanceof UmlZipDocument) ? 0 : 5;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    String filename = umlDocument.getOriginalFile().getName();
    // Shows the bare name at error type 0; otherwise it appends the warning count, then the error
    // count.
    return getErrorType() == 0 ? filename : (filename + "(" + getWarningCount() + ", " + getErrorCount() + ")");
  }

}
