/*
 * Deletes an asynchronous folder picked in the tree after a yes/no confirmation, then refreshes
 * the asynchronous tree. Texts and error display come from the TraceViewer. When the synchronous
 * root holds an object under the same name, it fires a DeleteWsdlEvent for it, the event
 * DeleteWsdlExecuter reads, so the matching WSDL folder goes through its own confirmation. That
 * executer in turn fires a DeleteAsynchronousFolderEvent for a same-named asynchronous folder.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.EventObject;

import javax.swing.tree.TreePath;

public class DeleteAsynchronousFolderExecuter implements EventExecuter {

  private TraceViewer traceViewer;

  public DeleteAsynchronousFolderExecuter(TraceViewer traceViewer) {
    this.traceViewer = traceViewer;
  }

  @Override
  public void execute(EventObject event) throws EventExecutionVetoException {
    DeleteAsynchronousFolderEvent deleteAsynchronousFolderEvent = (DeleteAsynchronousFolderEvent) event;
     TreePath path = deleteAsynchronousFolderEvent.getPath();
     // The last path element must be an AsynchronousFolder; the cast fails on any other node.
     AsynchronousFolder folder = (AsynchronousFolder) path.getLastPathComponent();
     
    String name = folder.getName();

    String question = traceViewer.getTranslation("async.folder.delete.question.message");
    // All three texts get the folder name for the async placeholder, the subtitle included.
    question = StringTools.replaceProperty(question, "async", name);

    String title = traceViewer.getTranslation("async.folder.delete.question.title");
    title = StringTools.replaceProperty(title, "async", name);

    String subtitle = traceViewer.getTranslation("async.folder.delete.question.subtitle");
    subtitle = StringTools.replaceProperty(subtitle, "async", name);

    boolean doDelete = E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, question);
    if(doDelete) {
      try {
        folder.getParent().delete(folder);
      } catch (FilesNotDeletedException e) {
        for(File notDeletedFile : e.getFiles()) {
          String msg = traceViewer.getTranslation("could.not.delete." +
              (notDeletedFile.isDirectory() ? "directory" : "file"));
          
          traceViewer.showError(
              StringTools.replaceProperty(msg, "file", notDeletedFile.getPath()));
        }
      }

      // Fired outside the try, so the tree refreshes even when some files were left behind.
      EventController.fire(new RefreshAsynchronousTreeEvent(this ));

      // Runs after this folder's deletion and uses its name to find the synchronous folder of the
      // same name.
      TestcaseObject testcaseObject = traceViewer.getSynchronousRoot().get(name);

      if(testcaseObject != null) {
        // now fire the remove wsdl event for the synchronous folder
        DeleteWsdlEvent deleteWsdlEvent = new DeleteWsdlEvent(event.getSource(), new TreePath(testcaseObject.getPath()));
        EventController.fire(deleteWsdlEvent);
      }
      
    }
    
  }

}
