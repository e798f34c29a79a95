/*
 * Main-panel view for an AsynchronousFolder that shows a WSDL tree overview of the current root.
 * The constructor builds a tabbed pane and the overview panel and registers for tab changes.
 * setRoot puts the overview in as the panel's only child when a different root arrives and clears
 * the overview on null. Focus and printing go to whichever tab is currently selected.
 */
package ch.e2e.builder.traceviewer.swing;

import ch.e2e.builder.trace.gui.testcase.MainPanelView;
import ch.e2e.builder.trace.gui.testcase.TabbedView;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AsynchronousFolderView extends MainPanelView implements ChangeListener
{
    protected JideTabbedPane tabs;
    private AsynchronousFolder root;
    private WSDLTreePanel overview;

    public AsynchronousFolderView(final TraceViewer traceViewer)
    {
        // tabs is null until createGui runs, so it must come before addChangeListener.
        createGui();
        tabs.addChangeListener(this);
    }

    public void setEnabled(final boolean enabled)
    {
        tabs.setEnabled(enabled);
    }

    public void requestFocus()
    {
        if (tabs != null)
        {
            Component component = tabs.getSelectedComponent();
            if (component != null)
            {
                component.requestFocus();
            }
        }
    }

    public void stateChanged(final ChangeEvent e)
    {
    }

    public void refresh()
    {
    }

    public Object getPrintableObject()
    {
        // Stays null when no tab is selected or the selected tab is not a TabbedView.
        Object result = null;
        if (tabs != null)
        {
            Component component = tabs.getSelectedComponent();
            if (component instanceof TabbedView)
            {
                result = ((TabbedView) component).getPrintableObject();
            }
        }
        return result;
    }

    public Object getRoot()
    {
        return root;
    }

    public void setRoot(final Object root)
    {
        if (root == null)
        {
            this.root = null;
            overview.setRoot(null);
        }
        else
        {
            // Setting an equal root again leaves layout and overview untouched. A root that is not
            // an AsynchronousFolder throws ClassCastException at the cast.
            if (this.root == null || !this.root.equals(root))
            {
                this.root = (AsynchronousFolder) root;
                tabs.removeAll();
                // Clears this panel's own children, so the overview ends up as its sole component.
                removeAll();
                add(overview, BorderLayout.CENTER);
                overview.setRoot(root);
            }
        }
    }

    private void createGui()
    {
        setLayout(new BorderLayout());
        tabs = new JideTabbedPane();
        overview = new WSDLTreePanel();
    }
}
