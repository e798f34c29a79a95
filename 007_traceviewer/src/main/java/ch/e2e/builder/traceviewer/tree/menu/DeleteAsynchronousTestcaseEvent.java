/*
 * Event naming an asynchronous testcase to delete. It passes source and testcase straight to
 * TestcaseEvent.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

public class DeleteAsynchronousTestcaseEvent extends TestcaseEvent {

  public DeleteAsynchronousTestcaseEvent(Object source, AbstractAsynchronousTestcase testcase) {
    super(source, testcase);
  }

}
