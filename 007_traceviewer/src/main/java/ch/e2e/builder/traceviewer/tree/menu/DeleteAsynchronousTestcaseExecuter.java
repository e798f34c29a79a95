/*
 * Deletes a single asynchronous testcase after a yes/no confirmation, using the module for
 * translated texts and error messages. The testcase's identifier fills the testcase placeholder in
 * all three dialog texts. Deletion goes through the testcase's parent container. Afterwards the
 * asynchronous tree is refreshed with that parent, whether or not every file could be removed.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.EventObject;

public class DeleteAsynchronousTestcaseExecuter implements EventExecuter {

  private E2EBuilderModule module;

  public DeleteAsynchronousTestcaseExecuter(E2EBuilderModule module) {
    this.module = module;
  }

  @Override
  public void execute(EventObject event) throws EventExecutionVetoException {
    // Reads the object through TestcaseEvent, so any TestcaseEvent whose object casts to this
    // AbstractAsynchronousTestcase is accepted.
    AbstractAsynchronousTestcase testcase = (AbstractAsynchronousTestcase) ((TestcaseEvent) event).getTestcaseObject();
    
    // The parent is read before the dialog, so the same container is used for the deletion and for
    // the refresh.
    TestcaseContainer parent = testcase.getParent();

    // The identifier, not a name, labels the testcase; toString() throws if the identifier is
    // null.
    String name = testcase.getIdentifier().toString();

    String question = module.getTranslation("testcase.delete.question.message");
    question = StringTools.replaceProperty(question, "testcase", name);

    String title = module.getTranslation("testcase.delete.question.title");
    title = StringTools.replaceProperty(title, "testcase", name);

    String subtitle = module.getTranslation("testcase.delete.question.subtitle");
    subtitle = StringTools.replaceProperty(subtitle, "testcase", name);

    boolean doDelete = E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, question);
    if(doDelete) {
      try {
        parent.delete(testcase);
      } catch (FilesNotDeletedException e) {
        for(File notDeletedFile : e.getFiles()) {
          String msg = module.getTranslation("could.not.delete." +
              (notDeletedFile.isDirectory() ? "directory" : "file"));
          
          module.showError(
              StringTools.replaceProperty(msg, "file", notDeletedFile.getPath()));
        }
      }
      // Fired after the catch, so a partial failure still refreshes the parent node.
      EventController.fire(new RefreshAsynchronousTreeEvent(this, parent));
    }
    
  }

}
