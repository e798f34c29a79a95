/*
 * Adds an import item to the shared operation popup menu, which has the same simple name and so is
 * written fully qualified.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.traceviewer.importer.ImportTestcasesEvent;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class OperationPopupMenu extends ch.e2e.builder.trace.gui.tree.OperationPopupMenu {

	public OperationPopupMenu(E2EBuilderModule module, TestcaseTreeListener testcaseListener) {
		super(module, testcaseListener);
		final JMenuItem imp = ComponentFactory.createMenuItem(StringConstants.OPERATION_POPUP_MENU_IMPORT, module);
		imp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The path is read at click time, so it is the one last set on the menu;
				// SynchronousTreeView registers the executer that runs TestcasesImporter for this
				// event type.
				EventController.fire(new ImportTestcasesEvent(imp, getPath()));
			}
		});
		add(imp);
	}

}
