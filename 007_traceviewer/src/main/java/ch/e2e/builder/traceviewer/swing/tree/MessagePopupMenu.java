/*
 * Popup menu for a message node whose single item opens AsyncErrorInfo for the message last passed
 * to setMessage.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.traceviewer.swing.testcase.AsyncErrorInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class MessagePopupMenu extends ModulePopupMenu {
	private Message message;
	
	public MessagePopupMenu(E2EBuilderModule traceViewer) {
		super(traceViewer);
		addItems(traceViewer);
	}
	
	/**
	 * Must be called before the item is clicked, since the listener reads this field only at click
	 * time and shows whichever message was set last.
	 */
	public void setMessage(Message message) {
		this.message = message;
	}
	
	private void addItems(final E2EBuilderModule traceViewer) {
		JMenuItem detailsItem = traceViewer.createMenuItem(StringConstants.ERROR_POPUP_MENU_DETAILS);
		detailsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AsyncErrorInfo.show(message, traceViewer);
			}
		});
		add(detailsItem);
	}
}
