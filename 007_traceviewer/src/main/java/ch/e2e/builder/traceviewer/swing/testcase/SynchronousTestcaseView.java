/*
 * Testcase view with two fixed tabs, request and response, kept in step with the selected
 * testcase. The constructor builds these tabs right after the parent constructor returns. After a
 * run, execute switches to the tab the run-finished event asks for and drops the log views.
 * Visibility of the two tabs follows whichever view is made visible.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.trace.gui.testcase.RequestTabbedView;
import ch.e2e.builder.trace.gui.testcase.ResponseTabbedView;
import ch.e2e.builder.trace.gui.testcase.TabbedView;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.traceviewer.TraceViewer;

import java.util.EventObject;

public class SynchronousTestcaseView extends TestcaseView {

	/**
	 * Both tab views stay null until createGui runs in the constructor.
	 */
	protected RequestTabbedView request = null;
	protected ResponseTabbedView response = null;
	
	public SynchronousTestcaseView(final TraceViewer traceViewer) {
		super(traceViewer);
		
		createGui(traceViewer);	
	}

	public void execute(final EventObject event) {
		// The event must be a TestcaseRunFinishedEvent, or the cast throws ClassCastException.
		final TestcaseRunFinishedEvent runFinished = (TestcaseRunFinishedEvent) event;
		
		// next view 1 is the response view
		if(runFinished.getNextView() == 1) {
			tabs.setSelectedComponent(response);
			final Testcase testcase = runFinished.getTestcase();
			if(testcase != null) {
				// Only a finished run with a testcase refreshes the diagram; a null testcase
				// leaves the current one shown.
				uml.setTestcase(testcase);
			}
		} else {
			// Any next-view value other than 1, such as 0 or 2, selects the request tab.
			tabs.setSelectedComponent(request);
		}
		
		removeLogViews();
	}

	@Override
	protected void setSelectedTestcase(final Testcase testcase) {
		// The parent updates first, then both tabs get the same testcase, so request and response
		// always show one testcase.
		super.setSelectedTestcase(testcase);
		
		request.setTestcase(testcase);
		response.setTestcase(testcase);
	}
	
	private void createGui(final TraceViewer traceViewer) {
		request = new RequestTabbedView(traceViewer);
		response = new ResponseTabbedView(traceViewer);
		
		// Request goes in at index 0 and response at index 1, ahead of any other tabs. Neither can
		// be closed, so the indexes used by setTabClosableAt stay valid.
		tabs.insertTab(traceViewer.getTranslation("tracer.testcase.view.request.panel.name"), null, request, null, 0);
		tabs.setTabClosableAt(0, false);
		tabs.insertTab(traceViewer.getTranslation("tracer.testcase.view.response.panel.name"), null, response, null, 1);
		tabs.setTabClosableAt(1, false);
	}
	
	@Override
	protected void setViewVisible(final TabbedView view) {
		// At most one of the two tabs is visible. A view that is neither hides both before the
		// parent handles it.
		request.setVisible(view == request);
		response.setVisible(view == response);
		
		super.setViewVisible(view);
	}
}
