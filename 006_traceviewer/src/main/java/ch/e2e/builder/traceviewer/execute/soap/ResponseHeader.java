/*
 * Header for a response, adding nothing beyond what Header provides.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import java.io.InputStream;
import java.net.MalformedURLException;

public class ResponseHeader extends Header {

	public ResponseHeader(InputStream inputStream) throws MalformedURLException {
		super(inputStream);
	}

}
