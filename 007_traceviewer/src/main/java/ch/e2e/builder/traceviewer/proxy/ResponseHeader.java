/*
 * Response-side Header that adds nothing of its own and inherits all stream reading.
 */
package ch.e2e.builder.traceviewer.proxy;

import java.io.InputStream;
import java.net.MalformedURLException;

public class ResponseHeader extends Header
{
    public ResponseHeader(final InputStream in) throws MalformedURLException
    {
        super(in);
    }
}
