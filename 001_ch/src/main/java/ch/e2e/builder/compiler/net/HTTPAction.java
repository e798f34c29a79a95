package ch.e2e.builder.compiler.net;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HeaderGroup;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Abstract HTTP communication for E2E Bridge system.
 */
public abstract class HTTPAction {
    public static final String HTTP_CONTENT_TYPE = "Content-Type";

    public static final String HTTP_COOKIE = "Cookie";

    public static final String HTTP_FORM_ENCODED = "application/x-www-form-urlencoded; charset=UTF-8";

    public static final String HTTP_LOCATION = "Location";

    public static final String HTTP_SET_COOKIE = "Set-Cookie";

    public static final String X_BRIDGE = "X-Bridge";

    public static final String RETURN_XML = "return-xml";

    public static final int NO_EXPLICIT_TIMEOUT = -1;

    /**
     * The full request url including protocol, host, port etc.
     * @return the full request url
     */
    protected abstract String getRequestUrl();

    /**
     * Parameters that should be sent with minor changes depending on the actual HttpMethod used.
     * @return Not null. Could have zero size
     */
    protected abstract Map<String, String> getParameters();

    /**
     * Properties should be sent as request headers with the call.
     * @return Not null. Could have zero size
     */
    protected abstract Map<String, String> getProperties();

    /**
     * Whether redirects are followed. Override when needed.
     *
     * @return false by default
     */
    protected boolean getRedirect() {
        return false;
    }

    protected Response doRequest() throws IOException {
        return doRequest(NO_EXPLICIT_TIMEOUT);
    }

    protected Response doRequest(int timeout) throws IOException {
        HttpClient client = new HttpClient();
        PostMethod method = new PostMethod(getRequestUrl());
        method.setFollowRedirects(getRedirect());

        setRequestHeaders(method);
        setRequestParameters(method, timeout);
        client.executeMethod(method);

        Response response = new Response(method);
        method.releaseConnection();
        return response;
    }

    private void setRequestHeaders(PostMethod method) {
        method.setRequestHeader(HTTP_CONTENT_TYPE, getContentType());

        getProperties().forEach(method::setRequestHeader);
    }

    private void setRequestParameters(PostMethod method, int timeout) {
        Map<String, String> parameters = getParameters();

        if (timeout != NO_EXPLICIT_TIMEOUT) {
            parameters.put("input_timeout", String.valueOf(timeout * 1000));
        }

        parameters.forEach(method::addParameter);
    }

    /**
     * Override to send another content type with {@link #doRequest}.
     *
     * @return X-WWW-FORM-URLENCODED as default
     */
    protected String getContentType() {
        return HTTP_FORM_ENCODED;
    }

    static class Response extends HeaderGroup {
        private final int statusCode;
        private final String statusText;
        private final String responseBody;

        private Response(HttpMethod method) throws IOException {
            Arrays.stream(method.getResponseHeaders()).forEach(this::addHeader);

            this.statusCode = method.getStatusCode();
            this.statusText = method.getStatusText();
            this.responseBody = method.getResponseBodyAsString();
        }

        int getStatusCode() {
            return statusCode;
        }

        String getStatusText() {
            return statusText;
        }

        String getResponseBodyAsString() {
            return responseBody;
        }

        String getCondensedHeaderValue(String name) {
            Header header = super.getCondensedHeader(name);
            return header == null ? null : header.getValue();
        }
    }
}
