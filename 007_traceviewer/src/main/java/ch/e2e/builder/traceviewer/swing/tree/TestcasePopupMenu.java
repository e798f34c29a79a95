/*
 * Extends the shared testcase popup menu with a mock-backends item whose enabled state and tooltip
 * are recomputed each time the menu is pointed at a testcase.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TraceSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class TestcasePopupMenu extends ch.e2e.builder.trace.gui.tree.TestcasePopupMenu {
	
	/**
	 * Created in addMockItems; setPath dereferences it, so that method must have run before any
	 * path is set.
	 */
	private JMenuItem mockBackends;

	public TestcasePopupMenu(E2EBuilderModule module, TestcaseTreeListener testcaseListener) {
		super(module, testcaseListener);
	}
	
	@Override
	protected void addMockItems(E2EBuilderModule module, final TestcaseTreeListener testcaseListener) {
		super.addMockItems(module, testcaseListener);
		mockBackends = ComponentFactory.createMenuItem(StringConstants.TESTCASE_POPUP_MENU_MOCK_BACKENDS, module);
		mockBackends.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getTestcase is read at click time, so the event carries the testcase from the
				// most recent setPath.
				testcaseListener.mockBackends(new TestcaseTreeEvent(TestcasePopupMenu.this, getTestcase()));
			}
		});
		add(mockBackends);
	}
	
	@Override
	public void setPath(TreePath path) {
		super.setPath(path);
		// Assumes the path ends in a synchronous testcase; any other node type fails this cast.
		AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) getTestcase();
		// Mocking needs adapter templates, type 6 and Full tracing: with templates, type 6 and
		// another level the item is disabled and the tooltip explains it; with Full it is enabled
		// with no tooltip; without templates it is disabled with no tooltip. Calling equals on the
		// Full constant makes a null level count as not Full.
		boolean active = testcase.hasAdapterTemplates() && testcase.getType() == 6;
		mockBackends.setToolTipText(active && !TraceSettings.TraceLevel.Full.equals(testcase.getTraceSettings().getTraceLevel()) ? 
				getModule().getTranslation(StringConstants.TESTCASE_POPUP_MENU_MOCK_BACKENDS_FULL_TRACE_TOOLTIP) : null);
		mockBackends.setEnabled(active  && TraceSettings.TraceLevel.Full.equals(testcase.getTraceSettings().getTraceLevel()));
	}
	
}
