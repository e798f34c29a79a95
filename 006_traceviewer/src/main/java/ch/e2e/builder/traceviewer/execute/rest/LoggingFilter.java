/*
 * Implements both JAX-RS client filter hooks: the request hook runs before the call is sent and
 * the response hook after the answer arrives. Each hook writes only to its own log, and a null log
 * skips that side entirely, so one filter serves sources with or without logs.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.trace.testcase.LogFile;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.ClientResponseContext;
import javax.ws.rs.client.ClientResponseFilter;
import javax.ws.rs.core.MediaType;

/**
 * Writes a REST call into the request and response logs, in the layout of the
 * SOAP logs: the request line (status line), the headers, an empty line and
 * the body.
 */
class LoggingFilter implements ClientRequestFilter, ClientResponseFilter {

    /**
     * Used only to render the request entity for the log; the time module lets java.time values in
     * an entity be serialized.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new JavaTimeModule());

    private final LogFile requestLog;
    private final LogFile responseLog;

    /**
     * @param requestLog The request log, may be null.
     * @param responseLog The response log, may be null.
     */
    LoggingFilter(final LogFile requestLog,
		  final LogFile responseLog) {

	this.requestLog = requestLog;
	this.responseLog = responseLog;
    }

    @Override
    public void filter(final ClientRequestContext request) throws IOException {

	if (this.requestLog != null) {
	    // Closing the writer when the block ends flushes the whole message into the log.
	    try (PrintWriter writer = this.requestLog.getWriter()) {
		// The version is written as a fixed HTTP/1.1, not read from the connection.
		writer.println(request.getMethod() + " " + request.getUri() + " HTTP/1.1");
		writeHeaders(writer, request.getStringHeaders());
		writer.println();
		if (request.hasEntity()) {
		    // The logged body is the entity rendered by this mapper as indented JSON, not the
		    // bytes on the wire.
		    writer.println(MAPPER.writerWithDefaultPrettyPrinter()
					 .writeValueAsString(request.getEntity()));
		}
	    }
	}
    }

    @Override
    public void filter(final ClientRequestContext request,
		       final ClientResponseContext response) throws IOException {

	if (this.responseLog != null) {
	    try (PrintWriter writer = this.responseLog.getWriter()) {
		writer.println("HTTP/1.1 " + response.getStatus() + " " + response.getStatusInfo()
									  .getReasonPhrase());
		writeHeaders(writer, response.getHeaders());
		writer.println();
		if (response.hasEntity()) {
		    // Reading the stream consumes it, so the bytes are put back as a new stream; without
		    // this the client would find the answer empty.
		    final byte[] body = response.getEntityStream()
						.readAllBytes();
		    response.setEntityStream(new ByteArrayInputStream(body));
		    // Example: content type application/json; charset=ISO-8859-1 decodes as ISO-8859-1,
		    // while no type or no charset parameter decodes as UTF-8.
		    writer.println(new String(body, getCharset(response.getMediaType())));
		}
	    }
	}
    }

    private static void writeHeaders(final PrintWriter writer,
				     final Map<String, List<String>> headers) {

	// A header with several values gives one name: value line per value.
	headers.forEach((name, values) -> values.forEach(value -> writer.println(name + ": " + value)));
    }

    private static Charset getCharset(final MediaType mediaType) {

	final String charset = mediaType == null ? null : mediaType.getParameters()
								   .get(MediaType.CHARSET_PARAMETER);
	return charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
    }

}
