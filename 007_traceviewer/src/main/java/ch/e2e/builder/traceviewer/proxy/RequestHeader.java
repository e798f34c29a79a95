/*
 * Parses an HTTP request line whose target is an absolute URL and keeps that URL for getUrl. It
 * rewrites the line in origin form: method, path, optional query, optional protocol, then CRLF.
 */
package ch.e2e.builder.traceviewer.proxy;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class RequestHeader extends Header
{
    private URL url;

    RequestHeader(final InputStream in) throws MalformedURLException
    {
        super(in);
    }

    /**
     * Returns null until getFirstLine has parsed a line.
     */
    public URL getUrl()
    {
        return url;
    }

    String getFirstLine(final String line) throws MalformedURLException
    {
        final String[] values = line.split(" ");
        // values[1] must be an absolute URL. A line with fewer than two space-separated tokens
        // throws ArrayIndexOutOfBoundsException, and an unparsable target throws
        // MalformedURLException.
        url = new URL(values[1]);
        String protocol = null;
        if (values.length == 3)
        {
            protocol = values[2].trim();
        }
        return createRequest(url, values[0], protocol);
    }

    private String createRequest(final URL url, final String method, final String protocol)
    {
        final StringBuffer request = new StringBuffer(method);
        request.append(" ").append(url.getPath());
        if (url.getQuery() != null && url.getQuery().length() > 0)
        {
            request.append("?").append(url.getQuery());
        }
        if (protocol != null && protocol.length() > 0)
        {
            request.append(" ").append(protocol);
        }
        request.append(CRLF);
        return request.toString();
    }
}
