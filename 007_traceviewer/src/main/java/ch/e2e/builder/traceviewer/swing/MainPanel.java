/*
 * Shows, inside a border layout, the one view that fits the node selected in the trace tree.
 * pathChanged picks a class from the selected node, and findView maps that class to a view through
 * the class-keyed map filled by createGui. setPanel then swaps the displayed view, hands it its
 * root object and updates the module's print action. The panel listens to the module's project
 * events and clears every view before a project opens.
 */
package ch.e2e.builder.traceviewer.swing;

import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.testcase.MainPanelView;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.uml.TraceError;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.swing.testcase.AsynchronousTestcaseView;
import ch.e2e.builder.traceviewer.swing.testcase.AsynchronousTracePanel;
import ch.e2e.builder.traceviewer.swing.testcase.SynchronousTestcaseView;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecutionVetoException;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class MainPanel extends JPanel implements ProjectListener
{
    /**
     * Keys are classes; a lookup also matches any superclass of the requested class (see
     * findView).
     */
    private Map<Class, MainPanelView> views = new HashMap<Class, MainPanelView>();
    private WSDLTreePanel overview;
    private TestcaseView testcaseView;
    private AsynchronousTestcaseView asynchronousView;
    private AsynchronousTracePanel asynchronousTracePanel;
    /**
     * The view currently added to the panel, or null when nothing is shown.
     */
    private MainPanelView actualView;
    private AsynchronousFolderView asynchronousFolderView;
    private TraceViewer module;

    public MainPanel(final TraceViewer traceViewer)
    {
        super(new BorderLayout());
        this.module = traceViewer;
        createGui(traceViewer);
        traceViewer.addProjectListener(this);
    }

    public Object getRoot()
    {
        return actualView == null ? null : actualView.getRoot();
    }

    public MainPanelView getActualView()
    {
        return actualView;
    }

    /**
     * A null path clears the display; a path whose key class maps to no view leaves the current
     * view unchanged.
     */
    public void pathChanged(final TreePath newPath)
    {
        if (newPath != null)
        {
            Object object = newPath.getLastPathComponent();
            Class<?> viewClass;
            // A log file is shown by the view of its parent, so the key is the parent's class.
            if (object instanceof LogFile)
            {
                viewClass = ((LogFile) object).getParent().getClass();
            }
            else if (object instanceof UmlObject)
            {
                // A UML element is shown by the view of the testcase that contains it in the path,
                // and that view receives the whole TreePath rather than the element.
                viewClass = findTestcase(newPath).getClass();
                object = newPath;
            }
            else
            {
                viewClass = object.getClass();
            }
            MainPanelView nextView = findView(viewClass);
            if (nextView != null)
            {
                setPanel(nextView, object);
            }
        }
        else
        {
            setPanel(null, newPath);
        }
    }

    /**
     * Returns the first Testcase met while walking from the tree root downward, or null if the
     * path holds none.
     */
    private Testcase findTestcase(final TreePath treePath)
    {
        Testcase testcase = null;
        Object[] pathObjects = treePath.getPath();
        for (int i = 0; testcase == null && i < pathObjects.length; i++)
        {
            if (pathObjects[i] instanceof Testcase)
            {
                testcase = (Testcase) pathObjects[i];
            }
        }
        return testcase;
    }

    /**
     * Replaces the displayed view only when it differs from the current one. Whenever a view ends
     * up shown, it is given the new root, so reselecting within the same view just changes its
     * content.
     */
    private void setPanel(final MainPanelView panel, final Object root)
    {
        if (panel == null)
        {
            if (actualView != null)
            {
                actualView.setRoot(null);
            }
            actualView = null;
            module.setPrintEnabled(false);
            removeAll();
            SwingUtilities.updateComponentTreeUI(this);
        }
        else if (!panel.equals(actualView))
        {
            // Only the UML view of the testcase view about to be shown stays registered for
            // OpenLinkEvent, so links open in the visible diagram. Other view types leave both
            // registrations as they were.
            if (panel instanceof AsynchronousTestcaseView)
            {
                EventController.registerSavely(asynchronousView.getUmlView(), OpenLinkEvent.class);
                EventController.unregisterSavely(testcaseView.getUmlView(), OpenLinkEvent.class);
            }
            else if (panel instanceof SynchronousTestcaseView)
            {
                EventController.unregisterSavely(asynchronousView.getUmlView(), OpenLinkEvent.class);
                EventController.registerSavely(testcaseView.getUmlView(), OpenLinkEvent.class);
            }
            removeAll();
            if (actualView != null)
            {
                actualView.setRoot(null);
            }
            actualView = panel;
            add(actualView, BorderLayout.CENTER);
            revalidate();
            repaint();
        }
        if (actualView != null)
        {
            actualView.setRoot(root);
            // Printing is enabled only while the shown view offers a printable object.
            module.setPrintEnabled(actualView.getPrintableObject() != null);
        }
    }

    public void setEnabled(final boolean enabled)
    {
        if (overview != null)
        {
            overview.setEnabled(enabled);
        }
        if (testcaseView != null)
        {
            testcaseView.setEnabled(enabled);
        }
        if (asynchronousView != null)
        {
            asynchronousView.setEnabled(enabled);
        }
        if (asynchronousTracePanel != null)
        {
            asynchronousTracePanel.setEnabled(enabled);
        }
    }

    public void refresh()
    {
        if (actualView != null)
        {
            actualView.refresh();
        }
    }

    public Object getPrintableObject()
    {
        Object result = null;
        if (actualView != null)
        {
            result = actualView.getPrintableObject();
        }
        return result;
    }

    /**
     * Each view is created once here and then reused; several keys may share one view, as the
     * synchronous testcase and trace errors do.
     */
    private void createGui(final TraceViewer traceViewer)
    {
        overview = new WSDLTreePanel();
        asynchronousTracePanel = new AsynchronousTracePanel(traceViewer);
        testcaseView = new SynchronousTestcaseView(traceViewer);
        asynchronousView = new AsynchronousTestcaseView(traceViewer);
        asynchronousFolderView = new AsynchronousFolderView(traceViewer);
        ((Map) views).put(AbstractSynchronousTestcase.class, testcaseView);
        ((Map) views).put(TraceError.class, testcaseView);
        ((Map) views).put(AbstractAsynchronousTestcase.class, asynchronousView);
        views.put(AbstractAsyncTestcaseFolder.class, asynchronousTracePanel);
        views.put(AsynchronousFolder.class, asynchronousFolderView);
        // TestcaseObject serves as the fallback for any selected class that extends it and has no
        // closer entry.
        views.put(TestcaseObject.class, overview);
    }

    public void doBeforeChanging(final ProjectEvent event) throws EventExecutionVetoException
    {
    }

    public void projectSettingsChange(final ProjectEvent event)
    {
    }

    /**
     * Clearing before the switch keeps views from showing objects of the previous project.
     */
    public void doBeforeProjectOpen(final ProjectEvent event)
    {
        clearSelection();
    }

    /**
     * Resets the root of every view, not only the shown one, and leaves the panel empty with no
     * current view.
     */
    public void clearSelection()
    {
        removeAll();
        testcaseView.setRoot(null);
        asynchronousView.setRoot(null);
        overview.setRoot(null);
        asynchronousTracePanel.setRoot(null);
        asynchronousFolderView.setRoot(null);
        actualView = null;
        revalidate();
        repaint();
    }

    /**
     * Reapplies the current look and feel to this panel and its children once the project is open.
     */
    public void doAfterProjectOpen(final ProjectEvent event)
    {
        SwingUtilities.updateComponentTreeUI(this);
    }

    public void projectOpened(final ProjectEvent event)
    {
    }

    /**
     * Walks up the superclass chain until a key matches; interfaces are never checked. A subclass
     * of AbstractSynchronousTestcase with no entry of its own resolves to the synchronous view,
     * and a class with no mapped ancestor yields null.
     */
    private MainPanelView findView(final Class clazz)
    {
        MainPanelView result = views.get(clazz);
        Class test = clazz;
        while (result == null && test.getSuperclass() != null)
        {
            test = test.getSuperclass();
            result = views.get(test);
        }
        return result;
    }
}
