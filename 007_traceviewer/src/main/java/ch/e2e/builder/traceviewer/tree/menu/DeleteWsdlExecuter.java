/*
 * Deletes a WSDL folder picked in the synchronous tree after confirmation and refreshes the
 * synchronous tree. When the asynchronous root then holds an object under the same name, it fires
 * a DeleteAsynchronousFolderEvent for it. That is the event DeleteAsynchronousFolderExecuter
 * reads, and that executer fires a DeleteWsdlEvent back for a same-named synchronous folder. The
 * two executers thus mirror each other, and each asks its own question.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.EventObject;

import javax.swing.tree.TreePath;

public class DeleteWsdlExecuter implements EventExecuter {

  private TraceViewer traceViewer;

  public DeleteWsdlExecuter(TraceViewer traceViewer) {
    this.traceViewer = traceViewer;
  }

  @Override
  public void execute(EventObject event) {
    DeleteWsdlEvent deleteWsdlEvent = (DeleteWsdlEvent) event; 
    
    TreePath path = deleteWsdlEvent.getPath();
    // Assumes the path ends in an AbstractWSDLFolder; unlike RenameWsdlExecuter, it does not check
    // the node type first.
    AbstractWSDLFolder wsdlFolder = (AbstractWSDLFolder) path.getLastPathComponent();
    String name = wsdlFolder.getName();

    String question = traceViewer.getTranslation("wsdl.delete.question.message");
    // The folder name replaces the wsdl placeholder in all three texts.
    question = StringTools.replaceProperty(question, "wsdl", name);

    String title = traceViewer.getTranslation("wsdl.delete.question.title");
    title = StringTools.replaceProperty(title, "wsdl", name);

    String subtitle = traceViewer.getTranslation("wsdl.delete.question.subtitle");
    subtitle = StringTools.replaceProperty(subtitle, "wsdl", name);

    boolean doDelete = E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, question);
    if(doDelete) {
      try {
        // The parent container removes the folder; files it could not remove arrive in a
        // FilesNotDeletedException and are reported one by one.
        wsdlFolder.getParent().delete(wsdlFolder);
      } catch (FilesNotDeletedException e) {
        for(File notDeletedFile : e.getFiles()) {
          String msg = traceViewer.getTranslation("could.not.delete." +  
              (notDeletedFile.isDirectory() ? "directory" : "file"));
          
          traceViewer.showError(
            StringTools.replaceProperty(msg, "file", notDeletedFile.getPath()));
        }
      }
      
      // The refresh is fired even after a partial failure, before the asynchronous side is looked
      // at.
      EventController.fire(new RefreshSynchronousTreeEvent(this));

      TestcaseObject testcaseObject = traceViewer.getAsynchronousRoot().get(name);

      if(testcaseObject != null) {
        // now fire the delete event for the asynchronous folder
        DeleteAsynchronousFolderEvent deleteAsynchronousFolderEvent = new DeleteAsynchronousFolderEvent(event.getSource(), new TreePath(testcaseObject.getPath()));
        EventController.fire(deleteAsynchronousFolderEvent);
      }
    }
  }

}
