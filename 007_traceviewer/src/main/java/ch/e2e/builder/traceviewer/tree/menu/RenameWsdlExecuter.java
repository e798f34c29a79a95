/*
 * Renames a WSDL folder in the synchronous tree and keeps a same-named asynchronous folder in
 * step. The executer does nothing for events that are not a RenameWsdlEvent, or whose path does
 * not end in an AbstractWSDLFolder. It asks for a new name with the old one as default, then
 * renames through rename, which also shows the error dialogs. Only on success does it refresh the
 * synchronous tree, then rename and refresh the matching asynchronous folder.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import java.util.EventObject;

import javax.swing.tree.TreePath;

public class RenameWsdlExecuter implements EventExecuter {

  private TraceViewer traceViewer;

  public RenameWsdlExecuter(TraceViewer traceViewer) {
    this.traceViewer = traceViewer;
  }

  @Override
  public void execute(EventObject event) {
    // The type checks make this a no-op for any other event or node, instead of a
    // ClassCastException.
    if(event instanceof RenameWsdlEvent) {
      RenameWsdlEvent renameWsdlFolderEvent = (RenameWsdlEvent) event;

      TreePath path = renameWsdlFolderEvent.getPath();

      Object node = path.getLastPathComponent();
      if(node instanceof AbstractWSDLFolder) {
        AbstractWSDLFolder wsdlFolder = (AbstractWSDLFolder) node;

        // The old name is kept because it is the default in the input dialog and the key for
        // finding the asynchronous twin after the rename.
        String oldName = wsdlFolder.getName();
        
        String newName = getWSDLName(oldName);

        // False covers a null or empty name, an unchanged name, a name clash and a failed rename;
        // in each case nothing is refreshed.
        boolean successful = rename(wsdlFolder, newName);
        if(successful) {
          EventController.fire(new RefreshSynchronousTreeEvent(this, wsdlFolder));

          // Looked up by oldName because the asynchronous side has not been renamed yet; renaming
          // A to B finds the asynchronous folder A and renames it to B.
          TestcaseObject testcaseObject = traceViewer.getAsynchronousRoot().get(oldName);

          // The instanceof test is also false for a null lookup result, so a missing asynchronous
          // folder simply ends the method.
          if(testcaseObject instanceof AsynchronousFolder) {
            AsynchronousFolder asynchronousFolder = (AsynchronousFolder) testcaseObject;

            // A failed asynchronous rename shows no error and fires no refresh, while the WSDL
            // folder keeps its new name.
            successful = asynchronousFolder.rename(newName);
            
            if(successful) {
              EventController.fire(new RefreshAsynchronousTreeEvent(this, testcaseObject));
            }
          }
        }
      }
    }
  }

  /**
   * Builds the input dialog from translated texts, with defaultName prefilled and the translated
   * WSDL_INPUT_PATTERN text passed as the last argument.
   */
  private String getWSDLName(String defaultName) {
    String message = traceViewer.getTranslation(StringConstants.WSDL_RENAME_NAME_MESSAGE);
    String title = traceViewer.getTranslation(StringConstants.WSDL_RENAME_NAME_TITLE);
    String subtitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_NAME_SUBTITLE);
    String internaltitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_NAME_INTERNALTITLE);
    
    
    
    return E2EBuilderInputDialog.getInput(
        message, 
        defaultName, 
        title, 
        internaltitle, 
        subtitle, 
        traceViewer.getTranslation(StringConstants.WSDL_INPUT_PATTERN));
  }

  /**
   * Renames only when newName is non-null, non-empty and differs from the current name; otherwise
   * it returns false without any message. A name already present in the parent gives the exists
   * error, and a rename that reports failure gives the rename error.
   */
  private boolean rename(AbstractWSDLFolder wsdlFolder, String newName) {
    boolean renamed = false;
    
    if(newName != null && !newName.isEmpty() && 
        !wsdlFolder.getName().equals(newName)) {
      if(wsdlFolder.getParent().exists(newName)) {
        showWSDLExistsError();
      } else {
        renamed = wsdlFolder.rename(newName);
        if(!renamed) {
          showRenameError();
        }
      }
    }


    return renamed;
  }

  /**
   * Shows the rename failure using the WSDL_RENAME_ERROR message, subtitle and internal title
   * keys.
   */
  private void showRenameError() {
    String message = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_MESSAGE);
    String subtitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_SUBTITLE);
    String internaltitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_INTERNALTITLE);
    
    E2EBuilderInfoDialog.error(internaltitle, subtitle, message);
  }

  /**
   * Reports that the chosen name is already in use in the parent, using the
   * WSDL_RENAME_ERROR_EXISTS keys.
   */
  private void showWSDLExistsError() {
    String message = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_EXISTS_MESSAGE);
    String subtitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_EXISTS_SUBTITLE);
    String internaltitle = traceViewer.getTranslation(StringConstants.WSDL_RENAME_ERROR_EXISTS_INTERNALTITLE);
    
    E2EBuilderInfoDialog.error(internaltitle, subtitle, message);
  }

}
