/*
 * Tree refresh event for the traces tree. It only forwards its source and an optional new
 * selection to RefreshTreeEvent.
 */
package ch.e2e.builder.traceviewer.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tree.RefreshTreeEvent;

public class RefreshTracesTreeEvent extends RefreshTreeEvent {

  public RefreshTracesTreeEvent(Object source) {
    super(source);
  }
  public RefreshTracesTreeEvent(Object source, TestcaseObject newSelection) {
    super(source, newSelection);
  }
}
