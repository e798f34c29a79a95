/*
 * Popup menu for a trace error node with one details item. The caller sets the error through
 * setTraceError before showing the menu. Choosing the item opens TraceErrorInfo for that error.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.TraceError;
import ch.e2e.builder.traceviewer.swing.testcase.TraceErrorInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ErrorPopupMenu extends ModulePopupMenu {

	/**
	 * Read when the item is chosen, so the latest setTraceError call decides which error is shown.
	 */
	private TraceError traceError;

	public ErrorPopupMenu(final E2EBuilderModule traceViewer) {
		super(traceViewer);
		addItems(traceViewer);
	}
	
	public void setTraceError(final TraceError traceError) {
		this.traceError = traceError;
	}

	private void addItems(final E2EBuilderModule traceViewer) {
		final JMenuItem detailsItem = traceViewer.createMenuItem("tree.error.popup.menu.details");
		detailsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// If setTraceError was never called, this passes null.
				TraceErrorInfo.show(traceError, traceViewer);
			}
		});
		add(detailsItem);
	}
	
}
