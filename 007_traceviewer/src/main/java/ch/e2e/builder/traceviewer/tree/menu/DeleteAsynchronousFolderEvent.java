package ch.e2e.builder.traceviewer.tree.menu;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Asks to delete the asynchronous folder at the end of the path.
 */
public class DeleteAsynchronousFolderEvent extends EventObject {

  private final TreePath path;

  public DeleteAsynchronousFolderEvent(Object source, TreePath path) {
    super(source);
    this.path = path;
  }

  public TreePath getPath() {
    return path;
  }

}
