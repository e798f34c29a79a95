/*
 * Parses text message logs with the generated parser and the `Log` visitor. Each entry starts with
 * `Request n` or `Response n`, and the shared number `n` pairs a response with its request. Each
 * entry then has a request or status line, headers, a blank line and the XML body.
 */
package ch.e2e.builder.traceviewer.logimport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.log.LogParser;
import ch.e2e.log.ParseException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A message log parsed into requests and responses by the generated parser and
 * the {@link Log} visitor.
 */
class LogTest {

	/**
	 * The envelope start tag sits on its own line, and each test appends the rest of a body to it.
	 */
	private static final String ENVELOPE = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n";

	private static Log parse(String text) throws ParseException {
		return new Log(new LogParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	void requestsAndResponsesAreMatchedById() throws ParseException {
		Log log = parse("Request 7\n"
				+ "POST /services/Order.v1 HTTP/1.1\n"
				+ "host: localhost:8080\n"
				+ "SOAPAction: \"urn:shop.order\"\n"
				+ "Remote-User: alice\n"
				+ "\n"
				+ ENVELOPE
				+ "<soap:Header><b:Trace xmlns:b=\"http://e2e.ch/bridge\" level=\"Full\" maxSize=\"100\"/></soap:Header>\n"
				+ "<soap:Body><o:order xmlns:o=\"urn:shop\"><id>1</id></o:order></soap:Body></soap:Envelope>\n"
				+ "Response 7\n"
				+ "HTTP/1.1 200 OK\n"
				+ "Content-Type: text/xml\n"
				+ "X-Empty:\n"
				+ "\n"
				+ ENVELOPE + "<soap:Body><o:orderResponse xmlns:o=\"urn:shop\"/></soap:Body></soap:Envelope>\n");

		List<LogRequest> requests = log.getRequests();
		assertEquals(1, requests.size());
		LogRequest request = requests.get(0);
		assertEquals(7, request.getId());
		assertEquals("http://localhost:8080/services/Order.v1", request.getLocation());
		assertEquals("HTTP/1.1", request.getHttpVersion());
		assertEquals("urn:shop.order", request.getQualifiedOperation());
		assertEquals("alice", request.getHttpHeaders().get("Remote-User"));
		assertEquals(TraceSettings.TraceLevel.Full, request.getTraceLevel());
		assertEquals(100, request.getTraceMaxSize());
		// The parameters are the children of the body's operation element, so the first one is
		// `id`.
		assertEquals("id", request.getParameterList().item(0).getLocalName());

		LogResponse response = log.getResponse(request);
		// Response headers are kept as raw lines in order, including `X-Empty:`, which has no
		// value.
		assertEquals(List.of("Content-Type: text/xml", "X-Empty:"), response.getHttpHeaders());
		assertEquals("Envelope", response.getResponse().getDocumentElement().getLocalName());
	}

	@Test
	void operationComesFromTheBodyWithoutSoapAction() throws ParseException {
		// Without a SOAPAction the operation comes from the body element. It is namespace, dot and
		// local name (`urn:x.op`), or only the local name when the element has no namespace.
		Log log = parse("Request 1\nPOST /a HTTP/1.0\nHost: h\n\n"
				+ ENVELOPE + "<soap:Body><op xmlns=\"urn:x\"/></soap:Body></soap:Envelope>\n"
				+ "Request 2\nPOST /b HTTP/1.0\nHost: h\n\n"
				+ ENVELOPE + "<soap:Body><op/></soap:Body></soap:Envelope>\n");

		assertEquals("urn:x.op", log.getRequests().get(0).getQualifiedOperation());
		assertEquals("op", log.getRequests().get(1).getQualifiedOperation());
		// The log holds only requests, so no response matches id 1.
		assertNull(log.getResponse(1));
	}

	@Test
	void entryWithoutRequestLineIsRejected() {
		// An entry with no request line between its marker and its body makes the parser throw.
		assertThrows(ParseException.class, () -> parse("Request 1\n\n<a/>\n"));
	}
}
