package ch.e2e.builder.traceviewer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.application.E2EBuilderApplication;
import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.TransactionParticipant;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.event.ShowErrorEvent;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.traceviewer.execute.soap.ImportWSDLTransaction;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The helpers the tests of the Trace Analyzer's jobs share: run its transactions and wait for them, import the
 * Bridge stand-in's WSDL or repository, and find nodes in its trees.
 */
final class TraceViewerJobs {

  /** A request of the stand-in's order operation */
  static final String ORDER = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
      + "<SOAP-ENV:Body><ns0:order xmlns:ns0=\"urn:Shop\"><id>42</id><amount>3</amount></ns0:order></SOAP-ENV:Body>"
      + "</SOAP-ENV:Envelope>";

  private TraceViewerJobs() {
  }

  /** Create and prepare the module as the application does, with its transaction executer; the messages of the
   * error events go to <code>errors</code> */
  static TraceViewer createModule(List<String> errors) throws Exception {
    // The executer is registered before the module is created and prepared. The wait in run only
    // ends once that executer has handled the transactions fired to it.
    E2EBuilderApplication.registerTransactionExecuter();
    // Each listener is registered for one event class, so its cast holds. Messages of both kinds
    // go into the one list in the order the events are fired.
    EventController.register(event -> errors.add(((ShowErrorEvent) event).getMessage()), ShowErrorEvent.class);
    EventController.register(event -> errors.add(((SendErrorEvent) event).getMessage()), SendErrorEvent.class);
    TraceViewer module = (TraceViewer) E2EBuilderApplication.createModule(TraceViewer.class.getName());
    module.prepare();
    return module;
  }

  /** Import the stand-in's WSDL (on the given port) as the WSDL folder "Shop" */
  static void importWsdl(Object source, TraceViewer module, int port) throws Exception {
    // The service name Shop in this path matches the folder name and the urn:Shop namespace of
    // ORDER.
    URL wsdl = new URL("http://127.0.0.1:" + port + "/Shop?wsdl");
    run(source, new DoTransactionEvent(source, new ImportWSDLTransaction(module), new WSDLImport.Data(module, "Shop", wsdl, false, 8, null)));
  }

  /** Import a Bridge repository with the stand-in's WSDL and asynchronous testcases of its control port */
  static void importRepository(Object source, TraceViewer module, File project, int port) throws Exception {
    File repository = new File(project, "Shop.rep");
    // The import below runs only after this block has closed the archive, so the importer reads a
    // finished zip.
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(repository.toPath()));
        InputStream wsdl = new URL("http://127.0.0.1:" + port + "/Shop?wsdl").openStream()) {
      zip.putNextEntry(new ZipEntry("Shop.wsdl"));
      // Copies the WSDL into the entry unchanged. The next putNextEntry closes this entry.
      wsdl.transferTo(zip);
      zip.putNextEntry(new ZipEntry("substitutions.xml"));
      zip.write("<Substitutions/>".getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("asynchronous.trace"));
      // The control port is the one that served the WSDL. The service, operation and namespace
      // names must match those of the WSDL.
      zip.write(("<AsynchronousTrace host=\"127.0.0.1\" controlPort=\"" + port + "\">"
          + "<Service><Name>Shop</Name><Stereotype>E2ESOAPPortType</Stereotype><Class><Name>ShopPort</Name>"
          + "<Stereotype>E2ESOAPPortType</Stereotype><Operation><Name>order</Name><Namespace>urn:Shop</Namespace>"
          + "<Type>urn:Shop.ShopPort.order</Type></Operation></Class></Service></AsynchronousTrace>")
          .getBytes(StandardCharsets.UTF_8));
    }
    run(source, new DoTransactionEvent(source, new ImportWSDLTransaction(module),
        new WSDLImport.Data(module, "Shop", repository.toURI().toURL(), false, 8, null)));
  }

  /** The first testcase of the imported order operation */
  static AbstractSynchronousTestcase orderTestcase(TraceViewer module) {
    // Gives null when no testcase has a parent named order.
    return find(module.getSynchronousRoot(), AbstractSynchronousTestcase.class, t -> t.getParent().getName().equals("order"));
  }

  /** Fire a transaction event (if any) and wait until the executer has finished every transaction fired so far */
  static void run(Object source, DoTransactionEvent event) throws Exception {
    // With a null event this only waits for the transactions fired earlier.
    if (event != null) {
      EventController.fire(event);
    }
    // This only works if the executer runs transactions one at a time, in the order they are
    // fired. Then the finish of this empty transaction means all earlier ones have finished.
    CountDownLatch done = new CountDownLatch(1);
    EventController.fire(new DoTransactionEvent(source, new E2EBuilderTransaction() {
      @Override
      public void prepareTransaction() {
      }

      @Override
      public Object doTransaction(Object data) {
        return null;
      }

      @Override
      public void setTransactionResult(Object result) {
      }

      @Override
      public String getDescription() {
        return "wait";
      }
    }, null, new TransactionParticipant() {
      @Override
      public void transactionStarts() {
      }

      @Override
      public void transactionStarted() {
      }

      @Override
      public void transactionFinished() {
        done.countDown();
      }

      @Override
      public boolean isRemoveAfterAction() {
        return true;
      }
    }));
    // After 60 seconds the test fails instead of hanging.
    assertTrue(done.await(60, TimeUnit.SECONDS));
  }

  /** The first node of a type that passes the test, at or below a node (not looking into log files) */
  static <T> T find(Object node, Class<T> type, Predicate<T> test) {
    // A matching node wins over its descendants. Children are searched depth first, in index
    // order.
    if (type.isInstance(node) && test.test(type.cast(node))) {
      return type.cast(node);
    }
    // A LogFile is a TestcaseObject, but its children are never searched.
    if (node instanceof TestcaseObject && !(node instanceof LogFile)) {
      TestcaseObject object = (TestcaseObject) node;
      for (int i = 0; i < object.getChildCount(); i++) {
        T found = find(object.getChild(i), type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
