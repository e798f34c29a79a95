/*
 * Handles a request to empty an asynchronous testcase folder. It asks the user a yes/no question
 * built from translated texts, and on yes tries to delete each child of the folder, then fires a
 * refresh of the asynchronous tree. The module supplies both the translations and the error
 * display. Failed deletions are reported one file at a time and stop neither the remaining
 * deletions nor the refresh.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.event.ClearAsyncTestcaseFolderEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;

public class ClearAsyncTestcaseFolderExecuter implements EventExecuter {

  private E2EBuilderModule module;

  public ClearAsyncTestcaseFolderExecuter(E2EBuilderModule module) {
    this.module = module;
  }

  @Override
  public void execute(EventObject event) throws EventExecutionVetoException {
    
    // Both casts assume the event is a ClearAsyncTestcaseFolderEvent whose object is an
    // AbstractAsyncTestcaseFolder; any other event ends in a ClassCastException.
    AbstractAsyncTestcaseFolder folder = (AbstractAsyncTestcaseFolder) ((ClearAsyncTestcaseFolderEvent) event).getTestcaseObject();

    String name = folder.getName();

    String question = module.getTranslation("async.testcase.folder.clear.question.message");
    // The folder name fills the class placeholder in both the question and the title; the subtitle
    // is used exactly as translated.
    question = StringTools.replaceProperty(question, "class", name);

    String title = module.getTranslation("async.testcase.folder.clear.question.title");
    title = StringTools.replaceProperty(title, "class", name);

    String subtitle = module.getTranslation("async.testcase.folder.clear.question.subtitle");

    // Answering no leaves the folder untouched and fires no refresh.
    boolean doClear = E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, question);
    if(doClear) {
      // Children are copied into a list first, so the deletion loop does not index into a folder
      // whose child count may change as testcases are removed.
      ArrayList<AbstractAsynchronousTestcase> testcases = new ArrayList<>();
      for(int i = 0; i < folder.getChildCount(); i++) {
        testcases.add((AbstractAsynchronousTestcase) folder.getChild(i));
      }
      
      for(AbstractAsynchronousTestcase testcase : testcases) {
        try {
          folder.delete(testcase);
        } catch (FilesNotDeletedException e) {
          for(File notDeletedFile : e.getFiles()) {
            // For each file left behind, picks could.not.delete.directory or could.not.delete.file
            // and puts the file's path in for the file placeholder.
            String msg = module.getTranslation("could.not.delete." +
                (notDeletedFile.isDirectory() ? "directory" : "file"));
            
            module.showError(
                StringTools.replaceProperty(msg, "file", notDeletedFile.getPath()));
          }
        }
      }
      // The refresh runs after all attempts, failed ones included, and passes the folder along
      // with the event.
      EventController.fire(new RefreshAsynchronousTreeEvent(this, folder));
    }

  }

}
