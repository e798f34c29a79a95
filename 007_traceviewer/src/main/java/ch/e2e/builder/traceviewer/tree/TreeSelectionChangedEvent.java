/*
 * Event object that carries the component selected in a tree next to the event source. The
 * selection is stored unchecked, so a null selection stays null.
 */
package ch.e2e.builder.traceviewer.tree;

import java.util.EventObject;

public class TreeSelectionChangedEvent extends EventObject {

  private Object selectedComponent;

  public TreeSelectionChangedEvent(Object src, Object selectedComponent) {
    super(src);
    this.selectedComponent = selectedComponent;
  }
  
  public Object getSelectedComponent() {
    return selectedComponent;
  }

}
