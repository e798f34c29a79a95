package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

/**
 * Event that a set of Asynchronous testcases should be cleared.
 * 
 */
public class ClearAsyncTestcaseFolderEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param src	source of the event
	 * @param testcaseFolder	folder of the testcase to clear
	 */
	public ClearAsyncTestcaseFolderEvent(Object src, AbstractAsyncTestcaseFolder testcaseFolder) {
		super(src, testcaseFolder);
	}
}
