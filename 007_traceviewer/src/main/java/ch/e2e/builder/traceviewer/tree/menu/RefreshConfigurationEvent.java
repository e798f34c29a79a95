/*
 * Event that carries an AbstractAsyncTestcaseFolder through TestcaseEvent, with no state of its
 * own.
 */
package ch.e2e.builder.traceviewer.tree.menu;

import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class RefreshConfigurationEvent extends TestcaseEvent {


  public RefreshConfigurationEvent(Object src, AbstractAsyncTestcaseFolder testcase) {
    super(src, testcase);
  }

}
