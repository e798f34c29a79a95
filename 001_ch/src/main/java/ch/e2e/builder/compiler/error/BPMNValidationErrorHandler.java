/*
 * Error handler for one BPMN diagram, writing its log to errorlog/<diagram name>.errors under the
 * working folder of the diagram's model document.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.descriptor.BPMNDiagram;

import java.io.File;

public class BPMNValidationErrorHandler extends AbstractErrorHandler {

  public BPMNValidationErrorHandler(BPMNDiagram diagram) {
    super(new File(new File(diagram.getUmlDocument().getDocumentWorkingFolder(), "errorlog"), diagram.getName() + ".errors"));
  }

}
