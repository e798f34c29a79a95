/*
 * Drives the Trace Analyzer through a real window, the way a user would. A single frame for the
 * whole class shows the overview and main windows side by side, under the module's menu bar. Each
 * test opens a fresh project and then acts on the Swing thread. It selects a tree node and runs
 * the action bound to a key, clicks a menu or popup item, or calls a dialog directly. A helper
 * thread waits for each dialog that opens and answers it in turn with a click, type or read
 * consumer. Afterwards run waits for any transactions that were started, and the test checks the
 * trees, the files and the error list.
 */
package ch.e2e.builder.traceviewer;

import static ch.e2e.builder.traceviewer.TraceViewerJobs.ORDER;
import static ch.e2e.builder.traceviewer.TraceViewerJobs.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.application.E2EBuilderApplication;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.gui.testcase.RequestTabbedView;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.uml.Data;
import ch.e2e.builder.trace.testcase.uml.Message;
import ch.e2e.builder.trace.testcase.uml.TraceError;
import ch.e2e.builder.trace.tree.DefaultTestcaseTreeListener;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.execute.AsyncTraceTransactionFactory;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.Configuration;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.traceviewer.testcase.AsynchronousTestcaseFolder;
import ch.e2e.builder.traceviewer.execute.soap.AsynchronousClient;
import ch.e2e.builder.traceviewer.execute.soap.GetObjectRequest;
import ch.e2e.builder.traceviewer.execute.soap.ListObjectsRequest;
import ch.e2e.builder.traceviewer.swing.Base64EncoderDialog;
import ch.e2e.builder.traceviewer.swing.StateObjectDetailsDialog;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.LocationType;
import ch.e2e.builder.traceviewer.tools.TraceViewerTransformer;
import ch.e2e.builder.traceviewer.tools.HttpHeaderEditor;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.stubs.bridge.BridgeStandIn;
import ch.e2e.swing.model.AbstractTreeModel;

import com.jidesoft.swing.SearchableBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Highlighter.Highlight;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The jobs of the Trace Analyzer that go through its window: keys, menus and popups on its trees, and the dialogs
 * they open, answered here as a user would. Needs a display (on a machine without one: <code>xvfb-run</code>).
 */
@Timeout(value = 2, unit = TimeUnit.MINUTES)
class TraceAnalyzerWindowJobsTest {

  /**
   * The button labels are taken from the look and feel's resources, so the click helpers find the
   * buttons of option panes whatever the locale.
   */
  private static final String YES = UIManager.getString("OptionPane.yesButtonText");
  private static final String OK = UIManager.getString("OptionPane.okButtonText");
  private static final List<String> errors = new CopyOnWriteArrayList<>();
  private static TraceViewer module;
  private static BridgeStandIn bridge;
  /**
   * The window is built once and shared, so every test acts on the same trees and menus.
   */
  private static JFrame frame;

  @TempDir
  File project;

  @BeforeAll
  static void showModule() throws Exception {
    bridge = new BridgeStandIn(0);
    module = TraceViewerJobs.createModule(errors);
    // The Swing components are created and shown on the event thread. A fixed size gives the trees
    // room to be laid out.
    SwingUtilities.invokeAndWait(() -> {
      frame = new JFrame("Trace Analyzer");
      frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, module.getOverviewWindow(), module.getMainWindow()));
      frame.setJMenuBar(module.getMenuBar());
      frame.setSize(1200, 800);
      frame.setVisible(true);
    });
  }

  @AfterAll
  static void closeModule() throws Exception {
    SwingUtilities.invokeAndWait(frame::dispose);
    bridge.stop();
  }

  @BeforeEach
  void openProject() throws Exception {
    System.setProperty(E2EBuilderApplication.REPOSITORY_PROPERTY, project.getPath());
    errors.clear();
    SwingUtilities.invokeAndWait(() -> {
      try {
        module.openProject(new E2EBuilderProject(project));
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
  }

  @Test
  void asynchronousTestcasesFoldersAndTheirWsdlFolderAreDeletedWithTheDelKey() throws Exception {
    // Two recorded calls give the folder two asynchronous testcases with fetched traces.
    AsynchronousTestcaseFolder folder = recordTraces(2);
    JTree tree = tree(1);
    AbstractAsynchronousTestcase testcase = (AbstractAsynchronousTestcase) folder.getChild(0);

    // Deleting one testcase asks for a single confirmation, leaves one sibling and removes its
    // trace folder from disk.
    press(tree, testcase, KeyEvent.VK_DELETE, 0, click(YES));
    assertEquals(1, folder.getChildCount());
    assertFalse(testcase.getTraceFolder().exists());

    // Deleting the folder itself leaves the folder object with no children.
    press(tree, folder, KeyEvent.VK_DELETE, 0, click(YES));
    assertEquals(0, folder.getChildCount());

    // The Shop folder of the asynchronous tree asks for two confirmations. It then disappears from
    // both trees and from the project's testcases directory.
    press(tree, module.getAsynchronousRoot().get("Shop"), KeyEvent.VK_DELETE, 0, click(YES), click(YES));
    assertNull(module.getAsynchronousRoot().get("Shop"));
    assertNull(module.getSynchronousRoot().get("Shop"));
    assertFalse(new File(project, "testcases/Shop").exists());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void wsdlFolderIsRenamedAndDeleted() throws Exception {
    importWsdl();
    JTree tree = tree(0);

    // F2 opens the rename dialog. The renamed WSDL folder keeps both operation folders.
    press(tree, module.getSynchronousRoot().get("Shop"), KeyEvent.VK_F2, 0, type("Shop2", OK));
    assertNull(module.getSynchronousRoot().get("Shop"));
    TestcaseContainer renamed = (TestcaseContainer) module.getSynchronousRoot().get("Shop2");
    assertEquals(2, renamed.getChildCount());

    press(tree, renamed, KeyEvent.VK_DELETE, 0, click(YES));
    assertNull(module.getSynchronousRoot().get("Shop2"));
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void testcaseIsRenamedCopiedPastedAndDeleted() throws Exception {
    importWsdl();
    JTree tree = tree(0);
    AbstractSynchronousTestcase testcase = orderTestcase();
    TestcaseContainer operation = testcase.getParent();
    // The request is typed into the editor before the rename, and the renamed testcase's request
    // file then holds exactly that text.
    typeRequest(testcase, ORDER);

    press(tree, testcase, KeyEvent.VK_F2, 0, type("first", OK));
    AbstractSynchronousTestcase first = (AbstractSynchronousTestcase) operation.get("first");
    assertEquals(ORDER, Files.readString(first.getRequestFile().toPath()));

    String edited = ORDER.replace("<id>42</id>", "<id>43</id>");
    // The edited text is in the editor when Ctrl+C and Ctrl+V are pressed, and the pasted copy's
    // file holds the edited text.
    typeRequest(first, edited);
    press(tree, first, KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK);
    press(tree, first, KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK);
    assertEquals(2, operation.getChildCount());
    // The copy is the only child of the operation other than the renamed testcase.
    AbstractSynchronousTestcase copy = find(operation, AbstractSynchronousTestcase.class, t -> t != first);
    assertEquals(edited, Files.readString(copy.getRequestFile().toPath()));

    press(tree, copy, KeyEvent.VK_DELETE, 0, click(YES));
    assertEquals(1, operation.getChildCount());
    // Deleting the copy removes the directory its request file was in.
    assertFalse(copy.getRequestFile().getParentFile().exists());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void wsdlImportWithAnEmptyNameImportsNothing() throws Exception {
    // The item is looked up by its translated label, the same way the menu shows it.
    JMenuItem item = menuItem(module.getTranslation("tracer.menu.import.wsdl"));
    String url = "http://127.0.0.1:" + bridge.getPort() + "/Shop?wsdl";

    // The first dialog asks for the WSDL URL and the second for the name. An empty name ends the
    // import without a folder and without an error.
    onSwingThread(item::doClick, type(url, OK), type("", OK));
    run(null);

    assertEquals(0, module.getSynchronousRoot().getChildCount());
    assertFalse(new File(project, "testcases/Shop").exists());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void httpHeadersAreEditedAndSentWithTheRun() throws Exception {
    importWsdl();
    AbstractSynchronousTestcase testcase = orderTestcase();
    testcase.setRequestData(ORDER);
    // The headers file is kept in the testcase's directory, next to its request file.
    File headers = new File(testcase.getRequestFile().getParentFile(), "http.header.properties");

    onSwingThread(() -> {
      try {
        new HttpHeaderEditor(null, module).editResources(headers, "title", "internal title", "subtitle");
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }, click(module.getTranslation("resource.editor.button.add")), type("Remote-User", OK, "alice"), click(OK));
    assertEquals("alice", testcase.getHttpHeaders().getProperty("Remote-User"));

    new DefaultTestcaseTreeListener(module, null, false).runTestcase(new TestcaseTreeEvent(this, testcase));
    run(null);
    // The edited header is sent with the run and shows up in the request log.
    assertTrue(Files.readString(testcase.getRequestLog().getLogFile().toPath()).contains("Remote-User: alice"));
  }

  @Test
  void testcasePreferencesAreEditedFromThePopup() throws Exception {
    importWsdl();
    JTree tree = tree(0);
    AbstractSynchronousTestcase testcase = orderTestcase();
    String custom = "http://127.0.0.1:" + bridge.getPort() + "/Other";

    // The dialog's controls are addressed by position. The second radio button selects the custom
    // location, the first two text fields take the URL and the description, and the first combo
    // box takes the trace level; the assertions below confirm each choice.
    popup(tree, testcase, module.getTranslation("tree.testcase.popup.menu.properties"), dialog -> {
      List<JRadioButton> radios = new ArrayList<>();
      collect(dialog, JRadioButton.class, radios);
      radios.get(1).setSelected(true);
      List<JTextComponent> fields = new ArrayList<>();
      collect(dialog, JTextComponent.class, fields);
      fields.get(0).setText(custom);
      fields.get(1).setText("ordered twice");
      List<JComboBox> levels = new ArrayList<>();
      collect(dialog, JComboBox.class, levels);
      levels.get(0).setSelectedItem(TraceLevel.Full);
      click(OK).accept(dialog);
    });

    assertEquals(custom, testcase.getLocation());
    assertEquals(TraceLevel.Full, testcase.getTraceSettings().getTraceLevel());
    assertTrue(testcase.getTraceSettings().isEnabled());
    String saved = Files.readString(new File(testcase.getRequestFile().getParentFile(), "testcase.properties").toPath());
    assertTrue(saved.contains("ordered twice"), saved);
  }

  @Test
  void base64EncoderEncodesTheText() throws Exception {
    // A one-element array carries the result out of the lambda run on the Swing thread.
    String[] encoded = new String[1];

    onSwingThread(() -> encoded[0] = Base64EncoderDialog.encode(module),
        type("Hello World", module.getTranslation("base64.encoder.button.encode")));

    // The encoding of Hello World is compared after trim, which drops any trailing line break from
    // the dialog's text.
    assertEquals("SGVsbG8gV29ybGQ=", encoded[0].trim());
  }

  @Test
  void searchInTheTreeSelectsTheFirstMatchingNodeAtAnyDepth() throws Exception {
    importWsdl();
    List<SearchableBar> bars = new ArrayList<>();
    collect(module.getOverviewWindow(), SearchableBar.class, bars);
    List<JTextField> fields = new ArrayList<>();
    collect(bars.get(0), JTextField.class, fields);

    // Typing RDE selects the operation folder order. This shows the search ignores case, matches
    // inside names, and reaches nodes below the top level.
    SwingUtilities.invokeAndWait(() -> fields.get(0).setText("RDE"));

    assertEquals("order", tree(0).getSelectionPath().getLastPathComponent().toString());
  }

  @Test
  void detailsOfTraceErrorsMessagesAndWatchedDataAreShown() throws Exception {
    importWsdl();
    JTree tree = tree(0);
    AbstractSynchronousTestcase order = orderTestcase();
    order.setRequestData(ORDER);
    AbstractSynchronousTestcase echo = find(module.getSynchronousRoot(), AbstractSynchronousTestcase.class,
        t -> t.getParent().getName().equals("echo"));
    echo.setRequestData(ORDER.replace("<ns0:order xmlns:ns0=\"urn:Shop\"><id>42</id><amount>3</amount></ns0:order>",
        "<ns0:echo xmlns:ns0=\"urn:Shop\"><text/></ns0:echo>"));
    for (AbstractSynchronousTestcase testcase : List.of(order, echo)) {
      testcase.getTraceSettings().setEnabled(true);
      testcase.getTraceSettings().setTraceLevel(TraceLevel.Full);
      new DefaultTestcaseTreeListener(module, null, false).runTestcase(new TestcaseTreeEvent(this, testcase));
      run(null);
    }
    List<String> shown = new ArrayList<>();

    // Enter on the first node of each type opens its details dialog. read keeps the texts the
    // dialog shows and closes it.
    press(tree, path(tree, echo, TraceError.class), KeyEvent.VK_ENTER, 0, read(shown));
    assertTrue(shown.contains("echo refuses an empty text"), shown::toString);
    press(tree, path(tree, order, Message.class), KeyEvent.VK_ENTER, 0, read(shown));
    assertTrue(shown.contains("id = 42"), shown::toString);
    press(tree, path(tree, order, Data.class), KeyEvent.VK_ENTER, 0, read(shown));
    assertTrue(shown.stream().anyMatch(text -> text.contains("<id>42</id>")), shown::toString);
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void requestEditorMarksInvalidXmlWhileTyping() throws Exception {
    importWsdl();
    AbstractSynchronousTestcase testcase = orderTestcase();

    JTextArea text = typeRequest(testcase, "<order>\n<id>42</order>");
    // An empty task on the event queue makes sure the events caused by the text change have been
    // handled before the highlights are read.
    SwingUtilities.invokeAndWait(() -> { });
    Highlight[] marks = text.getHighlighter().getHighlights();
    assertEquals(1, marks.length);
    // Line numbers count from zero, so 1 is the second line, the one where the closing tag does
    // not match.
    assertEquals(1, text.getLineOfOffset(marks[0].getStartOffset()));

    SwingUtilities.invokeAndWait(() -> text.setText(ORDER));
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(0, text.getHighlighter().getHighlights().length);
    // Once the text is valid again, the highlight goes away and the testcase's request document is
    // parsed from it.
    assertEquals("42", testcase.getRequest().getDocument().getElementsByTagName("id").item(0).getTextContent());
  }

  @Test
  void textIsRenderedThroughAStylesheetALineEach() throws Exception {
    String lines = TraceViewerTransformer.getInstance().transformScript("ch/e2e/builder/traceviewer/lines.xsl",
        new StringReader("<text>order 42 shipped</text>"), Map.of("prefix", "- "));

    // Each word comes out on its own line after the prefix parameter, followed by the closing line
    // the stylesheet writes.
    assertEquals("- order\n- 42\n- shipped\n2\n", lines);
  }

  @Test
  void persistentStateObjectIsListedAndShownInDetail() throws Exception {
    AsynchronousTestcaseFolder folder = recordTraces(1);
    folder.setBridgeLocation("http://127.0.0.1:" + bridge.getPort() + "/Shop");
    folder.setSelectedLocationType(LocationType.BRIDGE);

    // The id of the first listed object is used to fetch that object's full document.
    Document objects = AsynchronousClient.getInstance().performRequest(new ListObjectsRequest(folder));
    String id = objects.getElementsByTagName("Id").item(0).getTextContent();
    Document object = AsynchronousClient.getInstance().performRequest(new GetObjectRequest(folder, id));
    List<String> shown = new ArrayList<>();
    onSwingThread(() -> new StateObjectDetailsDialog(module).showDetails(object), read(shown));

    // The dialog shows the id, the primary keys joined by a comma, the classifier and the object's
    // XML.
    assertTrue(shown.containsAll(List.of(id, "42,3", "urn:Shop.ShopPort.order")), shown::toString);
    assertTrue(shown.stream().anyMatch(text -> text.contains("<id>42</id>")), shown::toString);
  }

  /** Import the stand-in's repository, enable tracing of its order operation, call it and fetch the traces */
  private AsynchronousTestcaseFolder recordTraces(int calls) throws Exception {
    importRepository();
    AsynchronousTestcaseFolder folder = find(module.getAsynchronousRoot(), AsynchronousTestcaseFolder.class, f -> true);
    folder.setProposedConfiguration(new Configuration(TraceLevel.Full, 100, List.of()));
    run(AsyncTraceTransactionFactory.newTransaction(this, AsyncTraceAction.SET_CONFIGURATION, module, folder));
    AbstractSynchronousTestcase call = orderTestcase();
    call.setRequestData(ORDER);
    for (int i = 0; i < calls; i++) {
      new DefaultTestcaseTreeListener(module, null, false).runTestcase(new TestcaseTreeEvent(this, call));
      run(null);
    }
    run(AsyncTraceTransactionFactory.newTransaction(this, AsyncTraceAction.GET_IDENTIFIERS, module, folder));
    // This assumes one identifier per recorded call, taken in the order the server lists them.
    for (int i = 0; i < calls; i++) {
      AbstractAsynchronousTestcase testcase = (AbstractAsynchronousTestcase) folder.createTestcase(folder.getIdentifiers().get(i));
      run(AsyncTraceTransactionFactory.newTransaction(this, AsyncTraceAction.GET_TRACE, module, testcase));
    }
    return folder;
  }

  /** The shared jobs of {@link TraceViewerJobs}, fired by this test on its module, project and stand-in */
  private void importWsdl() throws Exception {
    TraceViewerJobs.importWsdl(this, module, bridge.getPort());
  }

  private void importRepository() throws Exception {
    TraceViewerJobs.importRepository(this, module, project, bridge.getPort());
  }

  private AbstractSynchronousTestcase orderTestcase() {
    return TraceViewerJobs.orderTestcase(module);
  }

  /** The tree of the module's overview: 0 the synchronous, 1 the asynchronous one */
  private static JTree tree(int index) {
    List<JTree> trees = new ArrayList<>();
    collect(module.getOverviewWindow(), JTree.class, trees);
    return trees.get(index);
  }

  private static JMenuItem menuItem(String text) {
    List<JMenuItem> items = new ArrayList<>();
    // A menu's popup holds its items even while it is closed, so they can be found without opening
    // the menu.
    for (int i = 0; i < module.getMenuBar().getMenuCount(); i++) {
      collect(module.getMenuBar().getMenu(i).getPopupMenu(), JMenuItem.class, items);
    }
    return items.stream().filter(item -> text.equals(item.getText())).findFirst().orElseThrow();
  }

  /** Select a testcase in the synchronous tree and type its request into the request editor, as the user does */
  private static JTextArea typeRequest(AbstractSynchronousTestcase testcase, String request) throws Exception {
    // Selecting the testcase makes the main window show its request view. The first text area of
    // the first such view is the editor.
    SwingUtilities.invokeAndWait(() -> tree(0).setSelectionPath(new TreePath(testcase.getPath())));
    List<RequestTabbedView> views = new ArrayList<>();
    collect(module.getMainWindow(), RequestTabbedView.class, views);
    List<JTextArea> areas = new ArrayList<>();
    collect(views.get(0), JTextArea.class, areas);
    SwingUtilities.invokeAndWait(() -> areas.get(0).setText(request));
    return areas.get(0);
  }

  /** The path in the tree to the first node of a type below a node */
  private static TreePath path(JTree tree, TreeObject below, Class<?> type) {
    return path(tree.getModel(), new TreePath(below.getPath()), type);
  }

  /**
   * Searches depth-first, starting at the given node, and returns the first path whose last
   * component has the type, or null when the subtree has none.
   */
  private static TreePath path(TreeModel model, TreePath path, Class<?> type) {
    if (type.isInstance(path.getLastPathComponent())) {
      return path;
    }
    for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++) {
      TreePath found = path(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Select a node and click an item of its popup menu, answering the dialogs it opens */
  @SafeVarargs
  private void popup(JTree tree, TreeObject node, String item, Consumer<Window>... dialogs) throws Exception {
    onSwingThread(() -> {
      tree.setSelectionPath(new TreePath(node.getPath()));
      List<JMenuItem> items = new ArrayList<>();
      // The popup menu is the one the tree model builds for the current selection, and the item is
      // clicked by its label.
      collect(((AbstractTreeModel) tree.getModel()).getPopupMenu(tree.getSelectionPaths()), JMenuItem.class, items);
      items.stream().filter(i -> item.equals(i.getText())).findFirst().orElseThrow().doClick();
    }, dialogs);
    run(null);
  }

  @SafeVarargs
  private void press(JTree tree, TreeObject node, int key, int modifiers, Consumer<Window>... dialogs) throws Exception {
    press(tree, new TreePath(node.getPath()), key, modifiers, dialogs);
  }

  /** Select a node and press a key on the tree as the user does, answering the dialogs it opens */
  @SafeVarargs
  private void press(JTree tree, TreePath path, int key, int modifiers, Consumer<Window>... dialogs) throws Exception {
    onSwingThread(() -> {
      tree.setSelectionPath(path);
      // No real key event is sent. The action bound to the key stroke in the focused input map is
      // run directly on the selected node.
      Object name = tree.getInputMap(JComponent.WHEN_FOCUSED).get(KeyStroke.getKeyStroke(key, modifiers));
      tree.getActionMap().get(name).actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, String.valueOf(name)));
    }, dialogs);
    run(null);
  }

  /** Run an action on the Swing thread while the given answers close the dialogs it opens, one after the other */
  @SafeVarargs
  private static void onSwingThread(Runnable action, Consumer<Window>... dialogs) throws Exception {
    // The latch counts the dialogs that have been answered. The assertion below fails if fewer
    // than expected open within 30 seconds.
    CountDownLatch answered = new CountDownLatch(dialogs.length);
    // Answers come from a separate thread because invokeAndWait blocks until the action returns,
    // and a modal dialog blocks inside the action. Each answer is posted back to the Swing thread,
    // which the open dialog keeps serving.
    Thread answers = new Thread(() -> {
      Window previous = null;
      for (Consumer<Window> answer : dialogs) {
        // The dialog just answered may still be showing, so the wait is for a top dialog different
        // from it.
        Window dialog = awaitDialog(previous);
        SwingUtilities.invokeLater(() -> answer.accept(dialog));
        answered.countDown();
        previous = dialog;
      }
    });
    answers.start();
    SwingUtilities.invokeAndWait(action);
    assertTrue(answered.await(30, TimeUnit.SECONDS), "a dialog was not opened");
  }

  /** The dialog on top (the last one opened that shows) once it is another than the one answered before */
  private static Window awaitDialog(Window previous) {
    // 600 tries 50 ms apart give a dialog up to 30 seconds to appear.
    for (int i = 0; i < 600; i++) {
      Window top = null;
      for (Window window : Window.getWindows()) {
        // The last showing dialog in Window.getWindows order is taken as the one on top.
        if (window instanceof Dialog && window.isShowing()) {
          top = window;
        }
      }
      if (top != null && top != previous) {
        return top;
      }
      pause();
    }
    throw new IllegalStateException("no dialog");
  }

  private static void pause() {
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      // The interrupt flag is set again so that the caller can still see it.
      Thread.currentThread().interrupt();
    }
  }

  private static Consumer<Window> click(String button) {
    return dialog -> {
      List<AbstractButton> buttons = new ArrayList<>();
      collect(dialog, AbstractButton.class, buttons);
      // The first button with the exact label is clicked. If there is none, orElseThrow fails the
      // answer.
      buttons.stream().filter(b -> button.equals(b.getText())).findFirst().orElseThrow().doClick();
    };
  }

  /** Type texts into the first text fields of a dialog and click a button */
  private static Consumer<Window> type(String text, String button, String... more) {
    return dialog -> {
      List<JTextComponent> fields = new ArrayList<>();
      collect(dialog, JTextComponent.class, fields);
      fields.get(0).setText(text);
      for (int i = 0; i < more.length; i++) {
        // The extra texts fill the following fields in component order, so more[0] goes into the
        // second field.
        fields.get(i + 1).setText(more[i]);
      }
      click(button).accept(dialog);
    };
  }

  /** Keep the texts a dialog shows and close it with OK */
  private static Consumer<Window> read(List<String> texts) {
    return dialog -> {
      List<JComponent> components = new ArrayList<>();
      collect(dialog, JComponent.class, components);
      for (JComponent component : components) {
        // Only labels and text components give text; other components are skipped.
        String text = component instanceof JLabel ? ((JLabel) component).getText()
            : component instanceof JTextComponent ? ((JTextComponent) component).getText() : null;
        if (text != null) {
          texts.add(text);
        }
      }
      click(OK).accept(dialog);
    };
  }

  /**
   * The component itself is checked first, then each child recursively, which gives a depth-first
   * order.
   */
  private static <T> void collect(Component component, Class<T> type, List<T> found) {
    if (type.isInstance(component)) {
      found.add(type.cast(component));
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        collect(child, type, found);
      }
    }
  }

  private void run(DoTransactionEvent event) throws Exception {
    TraceViewerJobs.run(this, event);
  }
}
