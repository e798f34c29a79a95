/*
 * Event carrying an AbstractAsyncTestcaseFolder via TestcaseEvent. It adds no fields or behaviour.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class RefreshIdentifiersEvent extends TestcaseEvent {

  public RefreshIdentifiersEvent(Object src, AbstractAsyncTestcaseFolder testcaseFolder) {
    super(src, testcaseFolder);
  }

}
