/*
 * Extends the shared WSDL node popup menu with one import item whose label comes from a resource
 * key. Choosing the item fires an import-testcases event through the EventController.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.importer.ImportTestcasesEvent;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Defines the popup menu for the WSDL nodes.
 * 
 */
public class WsdlPopupMenu
    extends ch.e2e.builder.trace.gui.tree.WsdlPopupMenu
{

    /**
     * Creates the WsdlPopupMenu.
     * 
     * @param module
     *        The module this component belongs to.
     */
    public WsdlPopupMenu(E2EBuilderModule module)
    {
        super(module);

        JMenuItem imp = ComponentFactory.createMenuItem("tree.wsdl.popup.menu.import", module);
        imp.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The event carries the menu item as its source and the path returned by the
                    // inherited getPath() at the moment the item is clicked.
                    EventController.fire(new ImportTestcasesEvent(imp, getPath()));
                }
            });
        add(imp);
    }
}
