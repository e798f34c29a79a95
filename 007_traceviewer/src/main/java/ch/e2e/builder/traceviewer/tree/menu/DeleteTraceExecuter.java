/*
 * Deletes a trace testcase from the traces tree after the user confirms. Dialog keys and the
 * placeholder come from StringConstants, which the class implements, so those constants are used
 * unqualified. On yes, the testcase's parent container deletes it and each undeleted file or
 * directory is reported through the module. A RefreshTracesTreeEvent carrying the container is
 * then fired.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.traceviewer.tree.RefreshTracesTreeEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.EventObject;

public class DeleteTraceExecuter implements EventExecuter, Logging, StringConstants {

  private E2ETraceModule module;

  public DeleteTraceExecuter(E2ETraceModule module) {
    this.module = module;
  }

  @Override
  public void execute(EventObject event) {
    
    // Expects a TestcaseEvent whose object is a Testcase; other events end in a
    // ClassCastException.
    Testcase testcase = (Testcase) ((TestcaseEvent) event).getTestcaseObject();
    
    String name = testcase.getName();

    String question = module.getTranslation(TESTCASE_DELETE_QUESTION_MESSAGE);
    question = StringTools.replaceProperty(question, PLACEHOLDER_TESTCASE, name);

    String title = module.getTranslation(TESTCASE_DELETE_QUESTION_TITLE);
    title = StringTools.replaceProperty(title, PLACEHOLDER_TESTCASE, name);

    String subtitle = module.getTranslation(TESTCASE_DELETE_QUESTION_SUBTITLE);
    subtitle = StringTools.replaceProperty(subtitle, PLACEHOLDER_TESTCASE, name);

    boolean doDelete = E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, question);
    if(doDelete) {
      // The container is kept in a local so it is at hand both for the deletion and for the
      // refresh event afterwards.
      TestcaseContainer container = testcase.getParent();
      
      try {
        container.delete(testcase);
      } catch (FilesNotDeletedException e) {
        for(File notDeletedFile : e.getFiles()) {
          // The error key is could.not.delete.directory or could.not.delete.file, with the path
          // filled in for the file placeholder.
          String msg = module.getTranslation("could.not.delete." +
              (notDeletedFile.isDirectory() ? "directory" : "file"));
          
          module.showError(
              StringTools.replaceProperty(msg, "file", notDeletedFile.getPath()));
        }
      }

      // finally refresh the tree
      EventController.fire(new RefreshTracesTreeEvent(this, container));
    }
  }

}
