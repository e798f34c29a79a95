package ch.e2e.builder.traceviewer;

import static ch.e2e.builder.traceviewer.TraceViewerJobs.ORDER;
import static ch.e2e.builder.traceviewer.TraceViewerJobs.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.application.E2EBuilderApplication;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.trace.tree.DefaultTestcaseTreeListener;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.execute.AsyncTraceTransactionFactory;
import ch.e2e.builder.traceviewer.execute.soap.ImportTestcasesTransaction;
import ch.e2e.builder.traceviewer.execute.soap.ImportWSDLTransaction;
import ch.e2e.builder.traceviewer.importer.TestcasesImporter;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.Configuration;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.LocationType;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.traceviewer.testcase.AsynchronousTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.stubs.bridge.BridgeStandIn;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Trace Analyzer as its window runs them: transactions fired on the event controller and run by the
 * application's transaction executer, against the Bridge stand-in, on a project made by each test. Headless: the
 * module's windows are not built.
 */
class TraceAnalyzerJobsTest {

  /**
   * The module gets this list when it is created, and the tests assert on it afterwards. A
   * copy-on-write list lets it be read on the test thread while entries are added from any other
   * thread.
   */
  private static final List<String> errors = new CopyOnWriteArrayList<>();
  /**
   * Shared by every test, so anything a test leaves in it that openProject does not reset carries
   * over to the next test.
   */
  private static TraceViewer module;
  private static BridgeStandIn bridge;

  /**
   * JUnit gives each test its own empty directory, so files written by one test never show up in
   * another.
   */
  @TempDir
  File project;

  @BeforeAll
  static void startModule() throws Exception {
    bridge = new BridgeStandIn(0);
    module = TraceViewerJobs.createModule(errors);
  }

  @AfterAll
  static void stopBridge() {
    bridge.stop();
  }

  @BeforeEach
  void openProject() throws Exception {
    // The repository property has to name this test's directory before the project is opened in
    // reopenProject.
    System.setProperty(E2EBuilderApplication.REPOSITORY_PROPERTY, project.getPath());
    // The list is static, so it is cleared here to make each test's assertions see only its own
    // errors.
    errors.clear();
    reopenProject();
  }

  @Test
  void openProjectShowsTheImportedFoldersInBothTrees() throws Exception {
    // Importing and then reopening checks that the folders are read back from the project's files,
    // not only kept in memory.
    importRepository();
    reopenProject();

    TestcaseContainer wsdlFolder = (TestcaseContainer) module.getSynchronousRoot().get("Shop");
    // The Shop WSDL folder holds one folder per operation: order and echo.
    assertEquals(2, wsdlFolder.getChildCount());
    assertNotNull(find(module.getSynchronousRoot(), AbstractSynchronousTestcase.class, t -> true));
    AsynchronousTestcaseFolder operation = find(module.getAsynchronousRoot(), AsynchronousTestcaseFolder.class, f -> true);
    // The classifier joins the namespace, port and operation, as in urn:Shop.ShopPort.order.
    assertEquals("urn:Shop.ShopPort.order", operation.getClassifier());
    assertEquals("http://127.0.0.1:" + bridge.getPort() + "/api", operation.getRestLocation());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void wsdlImportCreatesOperationFoldersWithDefaultTestcases() throws Exception {
    importWsdl();

    TestcaseContainer wsdlFolder = (TestcaseContainer) module.getSynchronousRoot().get("Shop");
    assertEquals(2, wsdlFolder.getChildCount());
    AbstractSynchronousTestcase testcase = orderTestcase();
    assertEquals("http://127.0.0.1:" + bridge.getPort() + "/Shop", testcase.getLocation());
    // After the import, a hidden id file is left in the project's testcases directory.
    assertTrue(new File(project, "testcases/.wsdl.folder.ids").exists());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void wsdlImportOfAMissingWsdlShowsTheErrorAndLeavesNoFolder() throws Exception {
    URL missing = new URL("http://127.0.0.1:" + bridge.getPort() + "/missing");
    run(new DoTransactionEvent(this, new ImportWSDLTransaction(module), new WSDLImport.Data(module, "Shop", missing, false, 8, null)));

    // Exactly one error is reported, it names the failing URL, and no folder is left in the tree
    // or on disk.
    assertEquals(1, errors.size(), errors::toString);
    assertTrue(errors.get(0).contains("/missing"), errors::toString);
    assertNull(module.getSynchronousRoot().get("Shop"));
    assertFalse(new File(project, "testcases/Shop").exists());
  }

  @Test
  void soapTestcaseRunsWithTraceAndLogs() throws Exception {
    importWsdl();
    AbstractSynchronousTestcase testcase = orderTestcase();
    testcase.setRequestData(ORDER);
    // Full tracing is switched on before the run, so the run adds trace nodes and a system.info
    // file to the testcase.
    testcase.getTraceSettings().setEnabled(true);
    testcase.getTraceSettings().setTraceLevel(TraceLevel.Full);

    runTestcase(testcase);

    // After a traced run, the testcase's children include a node named after the operation.
    assertTrue(names(testcase).contains("order"), names(testcase)::toString);
    String response = Files.readString(testcase.getResponseLog().getLogFile().toPath());
    assertTrue(response.contains("<id>42</id>"), response);
    assertTrue(Files.readString(new File(testcase.getTraceFolder(), "system.info").toPath())
        .contains("<tracelevel>Full</tracelevel>"));
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void soapTestcaseWithoutTraceGetsNoTraceNodes() throws Exception {
    importWsdl();
    AbstractSynchronousTestcase testcase = orderTestcase();
    testcase.setRequestData(ORDER);
    // With tracing off, the run still writes the response log but builds no UML tree.
    testcase.getTraceSettings().setEnabled(false);

    runTestcase(testcase);

    assertNull(testcase.getUmlTree());
    assertTrue(Files.readString(testcase.getResponseLog().getLogFile().toPath()).contains("orderResponse"));
  }

  @Test
  void asyncTraceConfigurationIsSetReadAndDeletedOverRestAndXml() throws Exception {
    importRepository();
    AsynchronousTestcaseFolder folder = find(module.getAsynchronousRoot(), AsynchronousTestcaseFolder.class, f -> true);
    folder.setBridgeLocation("http://127.0.0.1:" + bridge.getPort() + "/Shop");
    folder.setBridgeUser("admin");
    folder.setBridgePassword("secret");
    // The same set, read and delete round is run once through the system location and once through
    // the bridge location; the bridge location uses the URL, user and password set above.
    for (LocationType locationType : new LocationType[] { LocationType.SYSTEM, LocationType.BRIDGE }) {
      folder.setSelectedLocationType(locationType);
      folder.setProposedConfiguration(new Configuration(TraceLevel.Full, 100, List.of("stateTransition.order")));

      fire(AsyncTraceAction.SET_CONFIGURATION, folder);
      // The local copy is cleared so that the following GET has to fetch the configuration from
      // the server; otherwise the assertions could pass on the value set just before.
      folder.setConfiguration(null);
      fire(AsyncTraceAction.GET_CONFIGURATION, folder);
      assertEquals(TraceLevel.Full, folder.getConfiguration().traceLevel, locationType.name());
      assertEquals(100, folder.getConfiguration().traceMaxSize);

      fire(AsyncTraceAction.DELETE_CONFIGURATION, folder);
      fire(AsyncTraceAction.GET_CONFIGURATION, folder);
      // After DELETE_CONFIGURATION, a GET brings back an empty configuration instead of the old
      // one.
      assertTrue(folder.getConfiguration().isEmpty(), locationType.name());
    }
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void identifiersAndTraceOfARecordedCallAreFetched() throws Exception {
    importRepository();
    AsynchronousTestcaseFolder folder = find(module.getAsynchronousRoot(), AsynchronousTestcaseFolder.class, f -> true);
    // Tracing is enabled with the same level and size as above but with an empty list, and then
    // one call is recorded.
    folder.setProposedConfiguration(new Configuration(TraceLevel.Full, 100, List.of()));
    fire(AsyncTraceAction.SET_CONFIGURATION, folder);
    AbstractSynchronousTestcase call = orderTestcase();
    call.setRequestData(ORDER);
    runTestcase(call);

    fire(AsyncTraceAction.GET_IDENTIFIERS, folder);
    // One recorded call gives one identifier, whose primary key values are the id 42 and amount 3
    // of the ORDER request.
    assertEquals(1, folder.getIdentifiers().size());
    Identifier identifier = folder.getIdentifiers().get(0);
    assertEquals(List.of("42", "3"), identifier.getPrimaryKeyValues());
    // A testcase is created from the identifier, and GET_TRACE fills its trace folder, including
    // main.activity.xml.
    AbstractAsynchronousTestcase testcase = (AbstractAsynchronousTestcase) folder.createTestcase(identifier);
    run(AsyncTraceTransactionFactory.newTransaction(this, AsyncTraceAction.GET_TRACE, module, testcase));

    assertTrue(names(testcase).contains("order"), names(testcase)::toString);
    assertTrue(new File(testcase.getTraceFolder(), "main.activity.xml").exists());
    assertTrue(errors.isEmpty(), errors::toString);
  }

  @Test
  void testcasesAreImportedFromAMessageLog() throws Exception {
    importWsdl();
    File log = new File(project, "bridge.log");
    // The log holds a request block (number, request line, headers, a blank line, then the body)
    // and a matching response block that carries the same number 7.
    Files.writeString(log.toPath(), "Request 7\nPOST /Shop HTTP/1.1\nHost: 127.0.0.1:" + bridge.getPort()
        + "\nSOAPAction: urn:Shop.order\nRemote-User: alice\n\n" + ORDER + "\nResponse 7\nHTTP/1.1 200 OK\n"
        + "Content-Type: text/xml\n\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<soap:Body><o:orderResponse xmlns:o=\"urn:Shop\"><id>42</id></o:orderResponse></soap:Body></soap:Envelope>\n");
    TestcaseContainer wsdlFolder = (TestcaseContainer) module.getSynchronousRoot().get("Shop");

    // The importer takes the log and the WSDL folder that the new testcases are placed under.
    run(new DoTransactionEvent(this, new ImportTestcasesTransaction(module), new TestcasesImporter.Data(log, wsdlFolder)));

    // The condition on the response log picks the testcase that came with a recorded response,
    // which the default testcase of the operation lacks.
    AbstractSynchronousTestcase imported = find(module.getSynchronousRoot(), AbstractSynchronousTestcase.class,
        t -> t.getParent().getName().equals("order") && t.getResponseLog().getLogFile().exists());
    // Headers from the logged request, such as Remote-User, are kept as the testcase's HTTP
    // headers.
    assertEquals("alice", imported.getHttpHeaders().getProperty("Remote-User"));
    assertTrue(Files.readString(imported.getResponseLog().getLogFile().toPath()).contains("orderResponse"));
    assertTrue(errors.isEmpty(), errors::toString);
  }

  /** Open the project as the application does; the windows (JIDE's need a display) are left out, so the roots
   * are refreshed here as the tree pane refreshes them */
  private void reopenProject() throws Exception {
    // Opening runs on the Swing thread and the test waits for it. A Runnable cannot throw checked
    // exceptions, so they are wrapped, and invokeAndWait passes the failure back to the test
    // thread.
    SwingUtilities.invokeAndWait(() -> {
      try {
        module.openProject(new E2EBuilderProject(project));
        module.getSynchronousRoot().refresh();
        module.getAsynchronousRoot().refresh();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    });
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

  /** Run a testcase as its popup does, and wait for the run */
  private void runTestcase(AbstractSynchronousTestcase testcase) throws Exception {
    // The listener only starts the run; run(null) fires no event and waits until the started work
    // has finished.
    new DefaultTestcaseTreeListener(module, null, false).runTestcase(new TestcaseTreeEvent(this, testcase));
    run(null);
  }

  private void fire(AsyncTraceAction action, AbstractAsyncTestcaseFolder folder) throws Exception {
    // The factory wraps the action and the folder in a transaction event, which is then run and
    // waited for like any other.
    run(AsyncTraceTransactionFactory.newTransaction(this, action, module, folder));
  }

  private void run(DoTransactionEvent event) throws Exception {
    TraceViewerJobs.run(this, event);
  }

  /**
   * Collects the display strings of the direct children in tree order, so tests can check which
   * trace nodes a run added.
   */
  private static List<String> names(TestcaseContainer container) {
    List<String> names = new java.util.ArrayList<>();
    for (int i = 0; i < container.getChildCount(); i++) {
      names.add(container.getChild(i).toString());
    }
    return names;
  }
}
