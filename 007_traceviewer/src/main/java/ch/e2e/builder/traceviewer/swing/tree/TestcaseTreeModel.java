/*
 * Supplies the Swing tree model for a testcase tree and, on top of its base model, picks a context
 * menu, an execute action, a tooltip and a label for each node. getPopupMenu and getExecuteAction
 * both look only at the last node of the first selected path. Each one configures a single shared
 * menu or listener with that node and returns it, so the returned object acts on whatever node was
 * set most recently. Run and preferences actions forward to the TestcaseTreeListener given to the
 * constructor, while error and message actions open info dialogs through the module. Data nodes
 * are resolved through their nearest Testcase ancestor and the zipped file it points to.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.testcase.AbstractTestcaseRootTreeModel;
import ch.e2e.builder.trace.gui.testcase.ViewTestcaseParameterAction;
import ch.e2e.builder.trace.gui.tree.AdapterPopupMenu;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.InspectionObject;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.TraceError;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.traceviewer.swing.testcase.AsyncErrorInfo;
import ch.e2e.builder.traceviewer.swing.testcase.TraceErrorInfo;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AsynchronousClass;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.ZipUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestcaseTreeModel extends AbstractTestcaseRootTreeModel {

  /**
   * Menus and listeners are created once in the constructor and reused; every method returning one
   * first stores the target node or path in it.
   */
  private ErrorPopupMenu errorPopupMenu = null;
  private AsyncErrorPopupMenu asyncErrorPopupMenu = null;
  private MessagePopupMenu messagePopupMenu = null;
  private WsdlPopupMenu wsdlPopupMenu = null;
  private OperationPopupMenu operationPopupMenu = null;
  private TestcasePopupMenu testcasePopupMenu = null;
  private InspectionListPopupMenu inspectionPopupMenu = null;
  private AsynchronousFolderPopupMenu asynchronousFolderPopupMenu;
  private AsynchronousTestcaseFolderPopupMenu asynchronousTestcaseFolderPopupMenu;
  private AsynchronousTestcasePopupMenu asynchronousTestcasePopupMenu;
  private AdapterPopupMenu adapterPopupMenu;
  /**
   * Module used for translations and handed to every menu, action and info dialog.
   */
  private E2EBuilderModule traceViewer;
  /**
   * Receives the run and preferences requests; also handed to the operation, testcase and adapter
   * menus.
   */
  private TestcaseTreeListener testcaseListener;
  private RunTestcaseAction runTestcaseAction;
  private PreferencesAction preferencesAction;
  private ViewTestcaseParameterAction viewParameterAction;
  private TraceErrorAction traceErrorAction;
  private AsyncErrorAction asyncErrorAction;
  private MessageAction messageAction;

  /**
   * Builds every menu and action up front, so getPopupMenu and getExecuteAction only configure and
   * return them.
   */
  public TestcaseTreeModel(TestcaseRoot root, E2EBuilderModule traceViewer, TestcaseTreeListener testcaseListener) {
    super(root, traceViewer);
    this.traceViewer = traceViewer;
    this.testcaseListener = testcaseListener;
    wsdlPopupMenu = new WsdlPopupMenu(traceViewer);
    operationPopupMenu = new OperationPopupMenu(traceViewer, testcaseListener);
    testcasePopupMenu = new TestcasePopupMenu(traceViewer, testcaseListener);
    // For any other root these two menus stay null, and getPopupMenu then returns null for
    // inspection and adapter nodes.
    if (root instanceof AbstractSynchronousTestcaseRoot) {
      inspectionPopupMenu = new InspectionListPopupMenu(this, traceViewer);
      adapterPopupMenu = new AdapterPopupMenu(traceViewer, testcaseListener);
    }

    runTestcaseAction = new RunTestcaseAction();
    preferencesAction = new PreferencesAction();
    viewParameterAction = new ViewTestcaseParameterAction(traceViewer);

    asynchronousFolderPopupMenu = new AsynchronousFolderPopupMenu(traceViewer);
    asynchronousTestcasePopupMenu = new AsynchronousTestcasePopupMenu(traceViewer);
    asynchronousTestcaseFolderPopupMenu = new AsynchronousTestcaseFolderPopupMenu(traceViewer);

    errorPopupMenu = new ErrorPopupMenu(traceViewer);
    traceErrorAction = new TraceErrorAction(traceViewer);
    asyncErrorPopupMenu = new AsyncErrorPopupMenu(traceViewer);
    asyncErrorAction = new AsyncErrorAction(traceViewer);
    messagePopupMenu = new MessagePopupMenu(traceViewer);
    messageAction = new MessageAction(traceViewer);
  }

  /**
   * Edits are discarded; together with isEditable returning false, node values never change
   * through the tree.
   */
  public void valueForPathChanged(TreePath path, Object newValue) { }

  /**
   * AsynchronousClass nodes report their own type code; every other node falls back to the base
   * model, and getPopupMenu switches on this result.
   */
  @Override
  public int getType(Object value) {
    int result;

    if (value instanceof AsynchronousClass) {
      result = ((AsynchronousClass)value).getType();
    } else {
      result = super.getType(value);
    }
    return result;
  }

  public boolean isEditable(Object node) {
    return false;
  }

  /**
   * Only the last node of the first path counts; extra selected paths are ignored. Returns null
   * when path is null or empty, or when the type code matches no case.
   */
  public JPopupMenu getPopupMenu(TreePath[] path) {
    Object o = null;
    Object value;

    if (path != null && path.length > 0) {
      value = path[0].getLastPathComponent();
      // Checked before the switch, so an InspectionObject gets the inspection menu whatever its
      // type code.
      if (value instanceof InspectionObject) {
        if (inspectionPopupMenu != null) {
          inspectionPopupMenu.setInspectionObject(path[0]);
        }
        o = inspectionPopupMenu;
      } else {
        // Node type codes as delivered by getType.
        switch (getType(value)) {
          case 2 : {
            wsdlPopupMenu.setPath(path[0]);
            o = wsdlPopupMenu;
            break;
           }

          case 5 : {
            operationPopupMenu.setPath(path[0]);
            o = operationPopupMenu;
            break;
           }

          case 6 :
          case 7 :
          case 8 :
          case 10 :
          case 42 :
          case 43 :
          case 44 :
          case 45 : {
            testcasePopupMenu.setPath(path[0]);
            o = testcasePopupMenu;
            break;
           }

           case 20 : {
             asynchronousFolderPopupMenu.setPath(path[0]);
             o = asynchronousFolderPopupMenu;
             break;
           }
           case 21 :
           case 22 :
           case 23 :
           case 27 :
           case 28 :
           case 29 :
             asynchronousTestcaseFolderPopupMenu.setPath(path[0]);
             o = asynchronousTestcaseFolderPopupMenu;
             break;

           case 24 :
           case 40 :
             asynchronousTestcasePopupMenu.setPath(path[0]);
             o = asynchronousTestcasePopupMenu;
             break;

           // adapterPopupMenu is null for roots that are not synchronous, so null is returned for
           // these codes then.
           case 10003 :
           case 10049 :
           case 20002 :
           case 20048 :
        	  if (adapterPopupMenu != null) {
        	    adapterPopupMenu.setPath(path[0]);
        	  }
        	  o = adapterPopupMenu;
        	  break;

          // The node is cast to TraceError, so this code must only come from TraceError nodes or a
          // ClassCastException follows; the same holds for 10038 with Error and 10041 with
          // Message.
          case 10020 : {
            errorPopupMenu.setTraceError((TraceError)value);
            o = errorPopupMenu;
            break;
           }

          case 10038 : {
            asyncErrorPopupMenu.setError((ch.e2e.builder.trace.testcase.uml.Error)value);
            o = asyncErrorPopupMenu;
            break;
           }

          case 10041 : {
            messagePopupMenu.setMessage((Message)value);
            o = messagePopupMenu;
            break;
           }
        }
      }
    }
    return (JPopupMenu)o;
  }

  /**
   * Falls back to "no description" for null or empty text and for every node that is not a
   * Testcase, async folder or TraceError; an untranslated folder tooltip translates to an empty
   * string and so also becomes "no description".
   */
  public String getTooltip(Object value) {
    String tooltip = null;

    if (value instanceof Testcase) {
      tooltip = ((Testcase)value).getDescription();
    } else if (value instanceof AbstractAsyncTestcaseFolder) {
      tooltip = traceViewer.getTranslation(((AbstractAsyncTestcaseFolder)value).getTooltip(), "");
    } else if (value instanceof TraceError) {
      tooltip = ((TraceError)value).getMessage();
    }
    return (tooltip == null || tooltip.isEmpty() ? "no description" : tooltip);
  }

  /**
   * Return the watch of the appropriate watch.
   *
   * @param testcase Data will be logged from.
   * @param data Data of the watch.
   * @return The testcases watch.
   */
  public TestcaseWatch getWatch(Testcase testcase, Data data) {
    // Reads the document stored under data's value inside the testcase's zipped file and wraps its
    // first child element in a watch. If findTestcase found no ancestor, testcase is null, the
    // resulting NullPointerException is caught like any other exception, and null is returned.
    TestcaseWatch watch = null;
    Document document;
    Element element;

    try {
      document = ZipUtilities.getZippedDocumentFromFile(testcase.getIOFile(), data.getValue());
      element = DomUtilities.getFirstElement(document.getDocumentElement().getChildNodes());
      watch = new TestcaseWatch(null, -1, element);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return watch;
  }

  /**
   * The instanceof chain is ordered, so a node matching several types gets the first listener.
   * Returns null when path is null or empty or nothing matches.
   */
  public ActionListener getExecuteAction(TreePath[] path) {
    Object o = null;
    Object value;

    if (path != null && path.length > 0) {
      value = path[0].getLastPathComponent();
      if (value instanceof AbstractSynchronousTestcase) {
        runTestcaseAction.setTestcase((AbstractSynchronousTestcase)value);
        o = runTestcaseAction;
      } else if (value instanceof Data) {
        // The watch file is read when the action is requested, not when it is performed; a failed
        // read stores null in the parameter action.
        viewParameterAction.setParameter(getWatch(findTestcase(path[0]), (Data)value));
        o = viewParameterAction;
      } else if (value instanceof TraceError) {
        traceErrorAction.setTraceError((TraceError)value);
        o = traceErrorAction;
      } else if (value instanceof ch.e2e.builder.trace.testcase.uml.Error) {
        asyncErrorAction.setError((ch.e2e.builder.trace.testcase.uml.Error)value);
        o = asyncErrorAction;
      } else if (value instanceof Message) {
        messageAction.setMessage((Message)value);
        o = messageAction;
      }
    }
    return (ActionListener)o;
  }

  /**
   * Wraps the single child index in an array, e.g. index 3 becomes {3}, and passes null as the
   * children; a null path sends no event.
   */
  public void fireTreeNodesChanged(TreePath path, int index) {
    if (path != null) {
      super.fireTreeNodesChanged(path, new int[]{index}, null);
    }
  }

  /**
   * Same single-index wrapping as fireTreeNodesChanged; a null path is skipped.
   */
  public void fireTreeNodesInserted(TreePath path, int index) {
    if (path != null) {
      super.fireTreeNodesInserted(path, new int[]{index}, null);
    }
  }

  /**
   * Same single-index wrapping as fireTreeNodesChanged; a null path is skipped.
   */
  public void fireTreeNodesRemoved(TreePath path, int index) {
    if (path != null) {
      super.fireTreeNodesRemoved(path, new int[]{index}, null);
    }
  }

  /**
   * Return the string of the appropriate value.
   *
   * @param value The nodes value will be returned as string.
   * @return The nodes string.
   */
  @Override
  public String toString(Object value) {
    String tracingInfo;
    String result;

    // Async folders get their tracing info appended, translated or else shown raw, e.g. an
    // untranslated "x" gives "name (x)"; outdated synchronous testcases get a translated outdated
    // marker.
    result = super.toString(value);
    if (value instanceof AbstractAsyncTestcaseFolder) {
      tracingInfo = ((AbstractAsyncTestcaseFolder)value).getTracingInfo();
      result += " (" + traceViewer.getTranslation(tracingInfo, tracingInfo) + ")";
    } else if (value instanceof AbstractSynchronousTestcase) {
      if (((AbstractSynchronousTestcase)value).isOutdated()) {
        result += " (" + traceViewer.getTranslation("testcase.tree.renderer.outdated") + ")";
      }
    }
    return result;
  }

  /**
  * Find uml object with original the name.
  *
  * @param id Original name of the object.
  * @return The object or null if not found.
  */
  public UmlObject find(String id) {
    // Walks every node depth-first from the root, so with duplicate original names the first in
    // that order wins. id must not be null, since id.equals is called on it.
    Iterator<Object> iterator = depthFirstIterator(getRoot());
    Object o;

    while (iterator.hasNext()) {
      o = iterator.next();
      if (o instanceof UmlObject && id.equals(((UmlObject)o).getOriginalName())) {
        return (UmlObject)o;
      }
    }
    return null;
  }

  /**
   * Return current testcase.
   *
   * @param path Path of all tree nodes.
   * @return Found testcase or null if not found.
   */
  private Testcase findTestcase(TreePath path) {
    // Scans from the leaf toward the root and stops at the first match, so the node itself or its
    // nearest enclosing testcase is returned.
    Testcase result = null;
    Object[] pathObjects = path.getPath();

    for (int i= pathObjects.length - 1; i > -1 && result == null; i--) {
      if (pathObjects[i] instanceof Testcase) {
        result = (Testcase)pathObjects[i];
      }
    }
    return result;
  }

  /** PRIVATE CLASSES *********************************************************/

  private class RunTestcaseAction implements ActionListener {

    /**
     * Set by getExecuteAction just before the listener is returned; actionPerformed sends whatever
     * was stored last.
     */
    private AbstractSynchronousTestcase testcase;

    public void setTestcase(AbstractSynchronousTestcase testcase) {
      this.testcase = testcase;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      testcaseListener.runTestcase(new TestcaseTreeEvent(this, testcase));
    }
  }

  private class PreferencesAction implements ActionListener {

    /**
     * Sent to editPreferences; stays null until setTestcase is called.
     */
    private AbstractSynchronousTestcase testcase;

    public void setTestcase(AbstractSynchronousTestcase testcase) {
      this.testcase = testcase;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      testcaseListener.editPreferences(new TestcaseTreeEvent(this, testcase));
    }
  }

  /**
   * Static because it needs only the module, unlike the two inner actions above, which reach the
   * outer testcaseListener.
   */
  private static class TraceErrorAction implements ActionListener {

    private E2EBuilderModule module;
    private TraceError traceError;

    public TraceErrorAction(E2EBuilderModule module) {
      this.module = module;
    }

    public void setTraceError(TraceError traceError) {
      this.traceError = traceError;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      TraceErrorInfo.show(traceError, module);
    }
  }

  /**
   * Holds only the last error set and shows it through AsyncErrorInfo.
   */
  private static class AsyncErrorAction implements ActionListener {

    private E2EBuilderModule module;
    private ch.e2e.builder.trace.testcase.uml.Error error;

    public AsyncErrorAction(E2EBuilderModule module) {
      this.module = module;
    }

    public void setError(ch.e2e.builder.trace.testcase.uml.Error error) {
      this.error = error;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      AsyncErrorInfo.show(error, module);
    }
  }

  private static class MessageAction implements ActionListener {

    private E2EBuilderModule module;
    private Message message;

    public MessageAction(E2EBuilderModule module) {
      this.module = module;
    }

    public void setMessage(Message message) {
      this.message = message;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Messages are shown through AsyncErrorInfo, the same dialog used for async errors.
      AsyncErrorInfo.show(message, module);
    }
  }
}
