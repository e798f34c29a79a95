/*
 * Imports captured SOAP traffic from a log file as new synchronous testcases. doTransaction opens
 * the log through LogInputStream, parses it into a Log, and dispatches on the container type. For
 * a WSDL folder, each request goes to the testcase folder matching its qualified operation. For a
 * single testcase folder, only requests with that folder's operation are imported. For each match,
 * the three-argument importTestcases builds a testcase with its request, headers and trace
 * settings, writes request and response logs, and attaches the response. The boolean result
 * reaches setTransactionResult, which refreshes the module only when something was imported.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterFactory;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.traceviewer.importer.TestcasesImporter;
import ch.e2e.builder.traceviewer.logimport.Log;
import ch.e2e.builder.traceviewer.logimport.LogRequest;
import ch.e2e.builder.traceviewer.logimport.LogResponse;
import ch.e2e.dom.DomUtilities;
import ch.e2e.log.LogParser;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImportTestcasesTransaction extends E2EBuilderTransaction {

	private final E2EBuilderModule module;

	public ImportTestcasesTransaction(E2EBuilderModule module) {
		this.module = module;
	}

	@Override
	public Object doTransaction(Object transactionData) throws Throwable {
		// Stays false when the container is neither folder type; in that case the log is never
		// parsed.
		boolean imported = false;
		TestcasesImporter.Data data = (TestcasesImporter.Data) transactionData;
		// The wrapper delivers one extra '\n' before end of stream, so the parser always gets a
		// final line break even when the file has none; try-with-resources closes the file stream.
		try (InputStream in = new LogInputStream(Files.newInputStream(data.getLogFile().toPath()))) {
			if (data.getTestcaseContainer() instanceof AbstractWSDLFolder) {
				imported = importTestcases((AbstractWSDLFolder) data.getTestcaseContainer(), new Log(new LogParser(in)));
			} else if (data.getTestcaseContainer() instanceof AbstractTestcaseFolder) {
				imported = importTestcases((AbstractTestcaseFolder) data.getTestcaseContainer(), new Log(new LogParser(in)));
			}
		}
		return imported;
	}

	private boolean importTestcases(AbstractWSDLFolder wsdlFolder, Log log) throws Throwable {
		boolean imported = false;
		for (LogRequest logRequest : log.getRequests()) {
			// Requests whose operation has no testcase folder under this WSDL folder are skipped
			// without error.
			AbstractTestcaseFolder testcaseFolder = wsdlFolder.getTestcaseFolder(logRequest.getQualifiedOperation());
			if (testcaseFolder != null) {
				// The |= keeps the result true once any request is imported; the response is null
				// when the log holds none for this request.
				imported |= importTestcases(testcaseFolder, logRequest, log.getResponse(logRequest));
			}
		}
		return imported;
	}

	private boolean importTestcases(AbstractTestcaseFolder testcaseFolder, Log log) throws Throwable {
		boolean imported = false;
		for (LogRequest logRequest : log.getRequests()) {
			// For example, a log with three requests, two of them for this folder's operation,
			// yields two new testcases.
			if (testcaseFolder.getQualifiedOperationName().equals(logRequest.getQualifiedOperation())) {
				imported |= importTestcases(testcaseFolder, logRequest, log.getResponse(logRequest));
			}
		}
		return imported;
	}

	private boolean importTestcases(AbstractTestcaseFolder testcaseFolder, LogRequest logRequest, LogResponse logResponse)
			throws Throwable {
		// Each call creates a fresh testcase under a default name chosen by the folder and saves
		// its properties at once, so the testcase exists on disk before its request is filled.
		AbstractSynchronousTestcase testcase = testcaseFolder.createTestcase(testcaseFolder.findDefaultTestcaseName());
		testcase.setCustomLocation(logRequest.getLocation());
		testcase.clearResult();
		testcase.saveProperties();
		testcase.getTraceFolder().mkdirs();

		Request request = null;
		// In RPC encoding, each logged parameter element is matched by local name to a parameter
		// of the testcase's request and filled through ParameterFactory.
		if (testcase.isRPCEncoding()) {
			try {
				request = testcase.getRequest();
				Element bodyElement = logRequest.getBodyElement();
				NodeList parameters = logRequest.getParameterList();
				if (parameters != null) {
					for (Iterator<Element> iterator = DomUtilities.elementIterator(parameters); iterator.hasNext();) {
						Element element = iterator.next();
						Parameter parameter = request.getParameter(element.getLocalName());
						if (parameter == null) {
							// An unknown parameter name aborts the import; doErrorHandling
							// resolves the message key and fills in the testcase and parameter
							// names.
							throw new ImportTestcaseException("testcase.import.parameter.not.found", testcase.getName(), element.getLocalName());
						}
						ParameterFactory.setupParameter(bodyElement, element, parameter);
					}
				}
			} catch (Throwable e) {
				// Any failure in the RPC branch deletes the half-built testcase before rethrowing,
				// so no partly filled testcase remains.
				testcase.delete();
				throw e;
			}
		} else {
			try {
				request = testcase.getRequest();
			} catch (SAXException | ParserConfigurationException e) {
				// request stays null; the raw request data from the log is used instead
			}
			testcase.setRequestData(DomUtilities.asString(logRequest.getRequest()));
		}

		// Headers and trace settings are applied before saveRequest; setupTraceSettings saves the
		// properties a second time.
		setupHttpHeaders(testcase, logRequest);
		setupTraceSettings(testcase, logRequest);
		testcase.saveRequest();

		writeRequestLog(logRequest, testcase);

		if (logResponse != null) {
			writeResponseLog(logResponse, testcase);
			// With a null request, the SOAPResponse is built without a namespaces manager.
			testcase.setResponse(new SOAPResponse(logResponse.getResponse(), request == null ? null : request.getNamespacesManager()));
		}
		// Returns true whenever no exception was thrown, even when the log had no response.
		return true;
	}

	private void setupHttpHeaders(AbstractSynchronousTestcase testcase, LogRequest logRequest) {
		// Only the Remote-User header is copied into the testcase's header properties; the others
		// appear only in the request log.
		String remoteUser = logRequest.getHttpHeaders().get("Remote-User");
		if (remoteUser != null) {
			Properties properties = testcase.getHttpHeaders();
			properties.setProperty("Remote-User", remoteUser);
			try {
				properties.write();
			} catch (IOException e) {
				// A failed header write is printed and does not stop the import.
				e.printStackTrace();
			}
		}
	}

	private void setupTraceSettings(AbstractSynchronousTestcase testcase, LogRequest logRequest) {
		// Null values leave the testcase's existing trace settings unchanged.
		if (logRequest.getTraceLevel() != null) {
			testcase.getTraceSettings().setTraceLevel(logRequest.getTraceLevel());
		}
		if (logRequest.getTraceMaxSize() != null) {
			testcase.getTraceSettings().setMaxSize(logRequest.getTraceMaxSize());
		}
		testcase.saveProperties();
	}

	private void writeRequestLog(LogRequest logRequest, AbstractSynchronousTestcase testcase) throws IOException, TransformerException {
		PrintWriter out = testcase.getRequestLog().getWriter();
		// The request log is rebuilt as an HTTP message: a request line "POST path version", one
		// header per line, a blank line, then the indented SOAP body.
		out.println("POST " + logRequest.getPath() + " " + logRequest.getHttpVersion());
		for (Map.Entry<String, String> entry : logRequest.getHttpHeaders().entrySet()) {
			String value = entry.getValue();
			// A header with a null value is written as its name followed by a bare colon, e.g.
			// "SOAPAction:".
			out.println(entry.getKey() + (value == null ? ":" : ": " + value));
		}
		out.println();
		DomUtilities.serialize(out, logRequest.getRequest(), true, false);
		out.flush();
		out.close();
	}

	private void writeResponseLog(LogResponse logResponse, AbstractSynchronousTestcase testcase) throws IOException, TransformerException {
		PrintWriter out = testcase.getResponseLog().getWriter();
		// Response headers are written exactly as stored, one per line, followed by a blank line
		// and the body.
		for (String header : logResponse.getHttpHeaders()) {
			out.println(header);
		}
		out.println();
		// Indentation is on by default and turns off only when this system property is set to
		// something other than "true" (ignoring case), e.g. "false" or "no".
		String indentStr = System.getProperty("ch.e2e.builder.traceviewer.response.log.indent");
		DomUtilities.serialize(out, logResponse.getResponse(), indentStr == null || Boolean.parseBoolean(indentStr), false);
		out.flush();
		out.close();
	}

	@Override
	public void prepareTransaction() {
	}

	@Override
	public void setTransactionResult(Object transactionResult) {
		// The result is converted with toString and parseBoolean, so only a true value from
		// doTransaction triggers a refresh.
		if (Boolean.parseBoolean(transactionResult.toString())) {
			module.refresh();
		}
	}

	@Override
	public String getDescription() {
		return "Testcases Import";
	}

	@Override
	public boolean doErrorHandling(Throwable error) {
		if (error instanceof ImportTestcaseException) {
			// Import errors carry a translation key as their message; the placeholders in the
			// translated text are filled from the exception's parameters.
			String message = module.getTranslation(error.getMessage());
			Map<String, String> params = ((ImportTestcaseException) error).getParams();
			module.showError(StringTools.replaceProperties(message, params));
		} else {
			// Falls back to the exception's class name when it has no message.
			module.showError(error.getMessage() == null ? error.getClass().getName() : error.getMessage());
		}
		return false;
	}

	/**
	 * Reports one extra '\n' when the underlying stream ends, then -1 on every later read.
	 */
	private static class LogInputStream extends FilterInputStream {

		private boolean endReached;

		protected LogInputStream(InputStream in) {
			super(in);
			endReached = false;
		}

		@Override
		public int read() throws IOException {
			if (endReached) {
				return -1;
			}
			int read = super.read();
			endReached = read == -1;
			// For example, for file bytes 'a','b', successive reads return 'a', 'b', '\n', then
			// -1.
			return endReached ? '\n' : read;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (endReached) {
				return -1;
			}
			int n = super.read(b, off, len);
			endReached = n == -1;
			if (endReached) {
				// At end of stream, a block read writes the newline at position off and reports
				// one byte read.
				b[off] = '\n';
				return 1;
			}
			return n;
		}
	}
}
