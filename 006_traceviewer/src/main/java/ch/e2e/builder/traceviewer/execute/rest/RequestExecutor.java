/*
 * Sends REST requests described by AsyncRequest objects through a Jersey client and returns the
 * response body as the request's response type, or throws a RequestException carrying one of the
 * HTTP_ codes and a pair of message keys. The client is built once per executor with a logging
 * filter for the given log files, Jackson JSON support with java.time handling, a DOM reader for
 * XML, a three-minute read timeout and redirects switched off. execute calls doRequest, which sets
 * the headers, fires a connecting status event, sends the body and checks the status code. execute
 * then checks the content type and reads the entity.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.trace.request.BearerTokenCredentials;
import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.trace.request.RequestException.Info;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.MessageBodyReader;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RequestExecutor {

    /**
     * Error codes set by exceptionForErrorCode and execute: HTTP_02 for statuses 205–305, HTTP_03
     * for other 400–505 statuses, HTTP_04 for 401, 403, 404, a content type mismatch and any other
     * status, HTTP_05 for 500 and HTTP_09 for Jersey processing failures.
     */
    public static final String HTTP_02 = "HTTP_02";
    public static final String HTTP_03 = "HTTP_03";
    public static final String HTTP_04 = "HTTP_04";
    public static final String HTTP_05 = "HTTP_05";
    public static final String HTTP_09 = "HTTP_09";

    private static final String UNKNOWN_ERROR = "UNKNOWN ERROR";
    /**
     * 180000 ms is 3 minutes.
     */
    private static final int READ_TIMEOUT_MS = 180000;
    private final Client client;

    public RequestExecutor(final LogFile requestLog,
			   final LogFile responseLog) {

	this(newClient(requestLog, responseLog));
    }

    /**
     * Takes a ready-made client, so callers in this package can supply one configured differently.
     */
    RequestExecutor(final Client client) {

	this.client = client;
    }

    private static Client newClient(final LogFile requestLog,
				    final LogFile responseLog) {

	return ClientBuilder.newBuilder()
			    .withConfig(newClientConfig(requestLog, responseLog))
			    .build();
    }

    private static ClientConfig newClientConfig(final LogFile requestLog,
						final LogFile responseLog) {

	// With FOLLOW_REDIRECTS off, a 3xx response comes back to doRequest as it is, falls outside
	// 200–204 and, unless the request ignores it, becomes HTTP_02.
	return new ClientConfig()
		.register(new LoggingFilter(requestLog, responseLog))
		.register(JacksonFeature.class)
		.register(ObjectMapperContextResolver.class)
		.register(DocumentMessageBodyReader.class)
		.property(ClientProperties.READ_TIMEOUT, READ_TIMEOUT_MS)
		.property(ClientProperties.FOLLOW_REDIRECTS, false);
    }

    /**
     * Reads the body into the type the request declares for itself.
     */
    public <R> R execute(final AsyncRequest<R> req) throws RequestException {

	return execute(req, req.getResponseType());
    }

    private <R> R execute(final AsyncRequest<R> request,
			  final Class<R> responseType)
	throws RequestException {

	try {
	    // Try-with-resources closes the response after the entity is read or an exception is
	    // thrown.
	    try (final Response response = doRequest(request)) {
		// A response without a content type skips this check and is read directly. A mismatch on a
		// status the request ignores is reported through the status mapping. Otherwise it becomes
		// HTTP_04, e.g. "Unexpected content type (text/html <> application/json)".
		if (response.getMediaType() != null && !response.getMediaType()
								.isCompatible(request.getAcceptedMediaType())) {

		    if (request.isIgnoredStatusCode(response.getStatus())) {
			throw exceptionForErrorCode(response, request.getUri());
		    } else {
			final Info info = new Info("request.transaction.error.dialog.internal.title.response.processing.error",
						   "request.transaction.error.dialog.subtitle.content.not.acceptable");
			final String message = String.format("Unexpected content type (%s <> %s)",
							     response.getMediaType(),
							     request.getAcceptedMediaType());
			throw new RequestException(request.getUri()
							  .toString(),
						   HTTP_04,
						   message,
						   info);
		    }
		} else {
		    // The registered readers do the conversion: Jackson for JSON types and
		    // DocumentMessageBodyReader for a DOM Document.
		    return response.readEntity(responseType);
		}
	    }
	} catch (final ProcessingException e) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.response.processing.error",
				       "request.transaction.error.dialog.subtitle.response.processing.error");
	    // Uses the cause's message when one exists, because Jersey often wraps the underlying
	    // error.
	    final String msg = e.getCause() == null ? e.getMessage() : e.getCause()
									.getMessage();
	    throw new RequestException(request.getUri()
					      .toString(),
				       HTTP_09,
				       msg,
				       info);
	}
    }

    private Response doRequest(final AsyncRequest<?> request)
	throws RequestException {

	final URI target = request.getUri();
	// Every request carries the accepted media type and the fixed X-Bridge header.
	final Invocation.Builder invocationBuilder = this.client.target(target)
							 .request()
							 .accept(request.getAcceptedMediaType())
							 .header("X-Bridge",
								 "NoErrorReturn");
	// Basic credentials are encoded as Base64 of "user:password" in UTF-8. For user "a" and
	// password "b" this gives "Basic YTpi". Bearer credentials supply their own header value. Any
	// other credentials, or none, add no Authorization header.
	if (request.getCredentials() instanceof UsernamePasswordCredentials) {
	    UsernamePasswordCredentials basic = (UsernamePasswordCredentials) request.getCredentials();
	    invocationBuilder.header("Authorization",
				     "Basic "
					     + Base64.getEncoder()
						     .encodeToString((basic.getUserName() + ":" + basic.getPassword())
									  .getBytes(StandardCharsets.UTF_8)));

	} else if (request.getCredentials() instanceof BearerTokenCredentials) {
	    BearerTokenCredentials bearer = (BearerTokenCredentials) request.getCredentials();
	    invocationBuilder.header("Authorization", bearer.requestAuthorizationValue());
	}

	final Map<String, String> replaceMap = new HashMap<>();

	// The "url" entry fills the placeholder of the connecting status message.
	replaceMap.put("url",
		       request.getUri()
			      .toString());
	EventController.fire(new SendStatusEvent(this, "http.client.status.connecting", replaceMap));
	// The body is always declared as application/json, whatever the HTTP method.
	final Entity<Object> entity = Entity.entity(request.getBody(), MediaType.APPLICATION_JSON_TYPE);
	final Response response = invocationBuilder.method(request.getMethod(), entity);
	final int code = response.getStatus();

	// && binds tighter than ||, so the status is accepted when it is 200–204 or is in the
	// request's ignored set. 204 passes, while 205 passes only if ignored.
	if (code > 199 && code < 205 || request.isIgnoredStatusCode(code)) {
	    return response;
	} else {
	    throw exceptionForErrorCode(response, target);
	}
    }

    /**
     * Maps a status to a RequestException. The message is "code: reason", e.g. "404: Not Found".
     * The specific codes 401, 403, 404 and 500 are tested before the ranges, so 404 never reaches
     * the 400–505 branch.
     */
    private static RequestException exceptionForErrorCode(final Response response,
							  final URI target) {

	final int code = response.getStatus();
	final String message = String.format("%d: %s", code, getStatusReason(response));

	if (code == 401) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.request.processing.error",
				       "request.transaction.error.dialog.subtitle.authentication.failed");
	    return new RequestException(target.toString(),
					HTTP_04,
					message,
					info);
	} else if (code == 403) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.request.processing.error",
				       "request.transaction.error.dialog.subtitle.authorization.failed");
	    return new RequestException(target.toString(),
					HTTP_04,
					message,
					info);
	} else if (code == 404) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.connect.error",
				       "request.transaction.error.dialog.subtitle.resource.not.found");
	    return new RequestException(target.toString(),
					HTTP_04,
					message,
					info);
	} else if (code == 500) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.connect.error",
				       "request.transaction.error.dialog.subtitle.connect.error");
	    return new RequestException(target.toString(),
					HTTP_05,
					message,
					info);
	} else if (code > 204 && code < 306) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.unhandled.request",
				       "request.transaction.error.dialog.subtitle.unhandled.request");
	    return new RequestException(target.toString(),
					HTTP_02,
					message,
					info);
	} else if (code > 399 && code < 506) {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.unhandled.request",
				       "request.transaction.error.dialog.subtitle.unhandled.request");
	    return new RequestException(target.toString(),
					HTTP_03,
					message,
					info);
	} else {
	    final Info info = new Info("request.transaction.error.dialog.internal.title.unknown.error",
				       "request.transaction.error.dialog.subtitle.unknown.error");
	    return new RequestException(target.toString(),
					HTTP_04,
					UNKNOWN_ERROR,
					info);
	}
    }

    /**
     * Prefers a text/plain response body as the reason. If the body cannot be read, or is null or
     * empty, it falls back to the standard reason phrase of the status.
     */
    private static String getStatusReason(final Response response) {

	String reason = null;
	if (MediaType.TEXT_PLAIN_TYPE.isCompatible(response.getMediaType())) {
	    try {
		reason = response.readEntity(String.class);
	    } catch (final Exception e) {
		// ignore as entity is not readable
	    }
	}

	if (reason == null || reason.isEmpty()) {
	    reason = response.getStatusInfo()
			     .getReasonPhrase();
	}

	return reason;
    }

    /**
     * Hands Jackson one shared mapper for every type, with JavaTimeModule registered so java.time
     * values can be converted.
     */
    private static class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {

	private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());

	@Override
	public ObjectMapper getContext(final Class<?> type) {

	    return this.mapper;
	}
    }

    /**
     * Claims any media type when the requested type is exactly Document. A parser or SAX error is
     * wrapped in IOException, which readEntity reports as a ProcessingException and execute turns
     * into HTTP_09.
     */
    private static class DocumentMessageBodyReader implements MessageBodyReader<Document> {

	@Override
	public boolean isReadable(final Class<?> type,
				  final Type genericType,
				  final Annotation[] annotations,
				  final MediaType mediaType) {

	    return type.equals(Document.class);
	}

	@Override
	public Document readFrom(final Class<Document> type,
				 final Type genericType,
				 final Annotation[] annotations,
				 final MediaType mediaType,
				 final MultivaluedMap<String, String> httpHeaders,
				 final InputStream entityStream) throws IOException, WebApplicationException {

	    try {
		return DomUtilities.parse(entityStream, false, false, true);
	    } catch (ParserConfigurationException | SAXException e) {
		throw new IOException(e);
	    }
	}
    }

}
