/*
 * Parses the request line of an HTTP header, keeping the full URL and rewriting the line so it
 * carries only the path and query.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class RequestHeader extends Header {
	private URL url;

	RequestHeader(InputStream inputStream) throws MalformedURLException {
		super(inputStream);

	}

	public URL getUrl() {
		return url;
	}

	@Override
	String getFirstLine(String line) throws MalformedURLException {
		String[] values = line.split(" ");
		url = new URL(values[1]);
		String protocol = values.length == 3 ? values[2].trim() : null;
		return createRequest(this.url, values[0], protocol);
	}

	private String createRequest(URL url, String method, String protocol) {
		StringBuilder request = new StringBuilder(method);
		request.append(" ").append(url.getPath());
		if (url.getQuery() != null && !url.getQuery().isEmpty()) {
			request.append("?").append(url.getQuery());
		}
		if (protocol != null && !protocol.isEmpty()) {
			request.append(" ").append(protocol);
		}
		request.append(CRLF);
		return request.toString();
	}

}
