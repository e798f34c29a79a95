package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;

import javax.ws.rs.core.MediaType;

import org.apache.commons.httpclient.Credentials;
import org.glassfish.jersey.uri.UriComponent;

/**
 * A REST call whose answer is read as any JSON.
 */
public abstract class JsonAsyncRequest extends AsyncRequest<JsonNode> {

    protected JsonAsyncRequest(final AsyncTraceAction action,
			       final URI uri,
			       final Credentials credentials) {

	super(action, uri, MediaType.APPLICATION_JSON_TYPE, JsonNode.class, credentials);
    }

    /**
     * @param value A path segment.
     * @return The percent-encoded path segment.
     */
    protected static String urlEncode(final String value) {

	return UriComponent.encode(value, UriComponent.Type.PATH_SEGMENT);
    }

}
