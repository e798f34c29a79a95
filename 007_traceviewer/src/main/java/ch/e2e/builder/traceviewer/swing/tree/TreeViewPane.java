/*
 * Shows the synchronous testcase tree above the asynchronous one in a vertical split pane, with
 * each tree view built from its own root plus the shared main panel and trace viewer. When a tree
 * gains focus from anywhere other than the main panel's current view, a focus listener passes its
 * selected path to the main panel. Refresh and enable calls go to both views. A deep refresh
 * reloads both roots before the views.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.builder.traceviewer.testcase.AsynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcaseRoot;
import ch.e2e.io.FilesNotDeletedException;

import com.jidesoft.swing.JideSplitPane;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.tree.TreePath;

/**
 * UI component that displays the synchronous and asynchronous testcase trees.
 */
public class TreeViewPane
    extends JideSplitPane
{
    /**
     * Both roots are kept so that a deep refresh can reload them later.
     */
    private SynchronousTestcaseRoot synchronousRoot;
    private AsynchronousTestcaseRoot asynchronousRoot;

    private final MainPanel mainPanel;
    private TraceViewer traceViewer;
    private AsynchronousTreeView asynchronousTreeView;
    private SynchronousTreeView synchronousTreeView;

    public TreeViewPane(MainPanel mainPanel,
            SynchronousTestcaseRoot synchronousRoot,
            AsynchronousTestcaseRoot asynchronousRoot, TraceViewer traceViewer)
    {
        super(VERTICAL_SPLIT);
        // Continuous layout repaints both trees while the divider is being dragged.
        setContinuousLayout(true);
        this.mainPanel = mainPanel;
        this.synchronousRoot = synchronousRoot;
        this.asynchronousRoot = asynchronousRoot;
        this.traceViewer = traceViewer;
        // This must run after the fields are assigned, because both views are built from the
        // roots, the main panel and the trace viewer.
        createGui();
    }

    private void createGui()
    {
        synchronousTreeView = new SynchronousTreeView(synchronousRoot, mainPanel, traceViewer);
        synchronousTreeView.getTree().addFocusListener(
                new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        // Focus coming back from the main panel's current view is ignored, so the
                        // selection is not sent again to the view that already shows it.
                        if (e.getOppositeComponent() != mainPanel.getActualView())
                        {
                            TreePath selectionPath = synchronousTreeView.getTree().getSelectionPath();
                            // The selection path is null when nothing is selected, and a selected
                            // root is not forwarded either.
                            if (selectionPath != null && selectionPath.getLastPathComponent() != synchronousTreeView.getMainPanel().getRoot())
                            {
                                synchronousTreeView.getMainPanel().pathChanged(selectionPath);
                            }
                        }
                    }
                });
        // The synchronous view is added first, so it becomes the upper pane of the vertical split.
        addPane(synchronousTreeView);

        asynchronousTreeView = new AsynchronousTreeView(asynchronousRoot, mainPanel, traceViewer);
        asynchronousTreeView.getTree().addFocusListener(
                new FocusAdapter()
                {
                    @Override
                    public void focusGained(FocusEvent e)
                    {
                        if (e.getOppositeComponent() != mainPanel.getActualView())
                        {
                            TreePath selectionPath = asynchronousTreeView.getTree().getSelectionPath();
                            if (selectionPath != null && selectionPath.getLastPathComponent() != mainPanel.getRoot())
                            {
                                asynchronousTreeView.getMainPanel().pathChanged(selectionPath);
                            }
                        }
                    }
                });
        addPane(asynchronousTreeView);
        // Menu entries are enabled per view class, once for each of the two tree types.
        traceViewer.enableMenuEntries(synchronousTreeView.getClass());
        traceViewer.enableMenuEntries(asynchronousTreeView.getClass());
    }

    /**
     * Refresh the tree view
     * 
     * @throws WrongIDFileVersionException 
     * @throws FilesNotDeletedException 
     */
    public void refresh() throws FilesNotDeletedException, WrongIDFileVersionException
    {
        refresh(false);
    }
    
    /**
     *
     * @param deep true if the testcase roots and the tree views shall be refreshed
     * @throws FilesNotDeletedException
     * @throws WrongIDFileVersionException 
     */
    public void refresh(boolean deep) throws FilesNotDeletedException, WrongIDFileVersionException
    {
        // The roots are reloaded before the views so the views rebuild from fresh data; if a root
        // refresh throws, neither view is refreshed.
        if(deep){
            synchronousRoot.refresh();
            asynchronousRoot.refresh();
        }
        // A shallow refresh only redraws the views from the roots' current state.
        synchronousTreeView.refresh();
        asynchronousTreeView.refresh();
    }

    /**
     * Enable or disable this pane
     * 
     * @param enabled true if this pane shall be enabled
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // Swing does not pass the enabled state on to child components, so each tree view is set
        // explicitly.
        super.setEnabled(enabled);
        synchronousTreeView.setEnabled(enabled);
        asynchronousTreeView.setEnabled(enabled);
    }
}
