/*
 * Reads a header block from a stream byte by byte until an empty line, records the Content-Length
 * and Request-ID values on the way, and rebuilds the header as bytes. Subclasses can rewrite the
 * first line through getFirstLine. The constructor consumes the stream only up to the end of the
 * header, so any body bytes stay unread.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.event.EventController;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

abstract class Header {

    /* static fields */

    static String CRLF = "\r\n";

    /* fields */

    private static final int CHAR_LF = 10;
    private static final int CHAR_CR = 13;
    private byte[] headerData;
    private long contentLength;
    private String requestId;

    /**
     * An empty stream gives an empty first line, so the header data is just CRLF.
     */
    Header(final InputStream in) throws MalformedURLException {

	final List<String> array = readLines(in);
	final String firstLine = array.isEmpty() ? "" : getFirstLine(array.remove(0));
	createHeader(firstLine, array);
    }

    public byte[] getHeaderData() {

	return this.headerData;
    }

    public long getContentLength() {

	return this.contentLength;
    }

    public String getRequestId() {

	return this.requestId;
    }

    /**
     * Hook for subclasses. The default returns the line unchanged, including its line terminator.
     */
    String getFirstLine(final String line) throws MalformedURLException {

	return line;
    }

    /**
     * Lines keep their terminators, so concatenating them and adding CRLF restores the header. For
     * example, "POST /x\r\n" plus "Content-Length: 5\r\n" gives "POST /x\r\nContent-Length:
     * 5\r\n\r\n". getBytes uses the platform default charset.
     */
    private void createHeader(final String firstLine, final List<String> properties) {

	final StringBuilder header = new StringBuilder(firstLine);
	for (final Object property : properties) {
	    header.append(property);
	}
	header.append(CRLF);

	this.headerData = header.toString()
				.getBytes();
    }

    /**
     * Each byte is taken as one char. A CR inside a line is kept, and an LF ends the line. After
     * an LF, a CR is skipped and a second LF ends the header, so both "\r\n\r\n" and "\n\n" stop
     * reading.
     */
    private List<String> readLines(final InputStream in) {

	final List<String> array = new ArrayList<>();
	try {
	    boolean endOfLine = false;
	    int c;
	    StringBuilder buf = new StringBuilder();
	    while ((c = in.read()) != -1) {
		if (c == CHAR_LF && endOfLine) {
		    break;
		} else if (c == CHAR_CR && endOfLine) {
		    continue;
		} else if (c == CHAR_LF) {
		    buf.append((char) c);
		    final String line = buf.toString();
		    // The match is a case-insensitive prefix test. For "Content-Length: 42\r\n", the text
		    // after ':' trims to 42. A non-numeric value throws NumberFormatException out of the
		    // constructor.
		    if (line.regionMatches(true, 0, "Content-Length", 0, 14)) {
			final int index = line.indexOf(':');
			this.contentLength = Long.parseLong(line.substring(index + 1)
								.trim());
		    } else if (line.regionMatches(true, 0, "Request-ID", 0, 10)) {
			final int index = line.indexOf(':');
			this.requestId = line.substring(index + 1)
					     .trim();
		    }

		    array.add(line);
		    buf = new StringBuilder();
		    endOfLine = true;
		} else {
		    buf.append((char) c);
		    endOfLine = false;
		}
	    }
	} catch (final IOException e) {
	    // A read error only fires an error event, and the lines read so far are still returned.
	    EventController.fire(new SendErrorEvent(this, e.toString()));
	}

	return array;
    }

}
