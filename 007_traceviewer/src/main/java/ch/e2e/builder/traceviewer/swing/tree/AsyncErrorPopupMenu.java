/*
 * Popup menu for an asynchronous error node with one details item. The caller sets the error
 * through setError before showing the menu. Choosing the item opens AsyncErrorInfo for that error.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.swing.testcase.AsyncErrorInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class AsyncErrorPopupMenu extends ModulePopupMenu {

	/**
	 * Read when the item is chosen, not when the menu is built, so each setError call retargets
	 * the existing item.
	 */
	private ch.e2e.builder.trace.testcase.uml.Error error;
	
	public AsyncErrorPopupMenu(final E2EBuilderModule traceViewer) {
		super(traceViewer);
		addItems(traceViewer);
	}
	
	public void setError(final ch.e2e.builder.trace.testcase.uml.Error error) {
		this.error = error;
	}

	private void addItems(final E2EBuilderModule traceViewer) {
		final JMenuItem detailsItem = traceViewer.createMenuItem("tree.error.popup.menu.details");
		detailsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Shows whatever error was set last; if setError was never called, the error is
				// null.
				AsyncErrorInfo.show(error, traceViewer);
			}
		});
		add(detailsItem);
	}
	
}
