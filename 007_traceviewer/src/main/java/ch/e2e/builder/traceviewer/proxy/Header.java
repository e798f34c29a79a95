/*
 * Parses a header block from an input stream, reading it byte by byte up to the first empty line.
 * It keeps the block as a rebuilt byte array, along with the Content-Length and Request-ID values
 * found in it. The constructor reads the lines, passes the first one through the overridable
 * getFirstLine hook, then joins it with the other lines and a closing CRLF. The hook runs inside
 * this constructor, before any subclass field initializers.
 */
package ch.e2e.builder.traceviewer.proxy;

import ch.e2e.builder.traceviewer.ShowErrorEvent;
import ch.e2e.event.EventController;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

abstract class Header
{
    static String CRLF = "\r\n";
    private final static int CHAR_LF = 10;
    private final static int CHAR_CR = 13;
    private long contentLength;
    private String requestId;
    private byte[] headerData;

    /**
     * The stream must yield at least one line; with no input the list is empty and get(0) throws.
     */
    Header(final InputStream in) throws MalformedURLException
    {
        final ArrayList array = readLines(in);
        final String firstLine = getFirstLine((String) array.get(0));
        array.remove(0);
        createHeader(firstLine, array);
    }

    public byte[] getHeaderData()
    {
        return headerData;
    }

    public long getContentLength()
    {
        return contentLength;
    }

    public String getRequestId()
    {
        return requestId;
    }

    String getFirstLine(String line) throws MalformedURLException
    {
        return line;
    }

    /**
     * Each line still carries its own line ending, so lines are joined as they are. The blank line
     * that ended the header was consumed but not stored, hence the trailing CRLF.
     */
    private void createHeader(final String firstLine, final ArrayList properties)
    {
        final StringBuffer header = new StringBuffer(firstLine);
        final int length = properties.size();
        for (int i = 0; i < length; i++)
        {
            header.append((String) properties.get(i));
        }
        header.append(CRLF);
        headerData = header.toString().getBytes();
    }

    private ArrayList readLines(final InputStream in)
    {
        ArrayList array = new ArrayList();
        try
        {
            // After a LF, a CR is skipped and a second LF ends the header, so "Host: x\r\n\r\n"
            // yields the single stored line "Host: x\r\n". Each byte is cast straight to a char.
            boolean endOfLine = false;
            StringBuffer buf = new StringBuffer();
            int c;
            while ((c = in.read()) != -1)
            {
                if (c == CHAR_LF && endOfLine)
                {
                    break;
                }
                if (c == CHAR_CR && endOfLine)
                {
                    continue;
                }
                if (c == CHAR_LF)
                {
                    buf.append((char) c);
                    final String line = buf.toString();
                    // Header names are matched case-insensitively. Content-Length stays 0 and
                    // Request-ID stays null when the header lacks them.
                    if (line.regionMatches(true, 0, "Content-Length", 0, "Content-Length".length()))
                    {
                        final int index = line.indexOf(':');
                        contentLength = Long.parseLong(line.substring(index + 1).trim());
                    } else if (line.regionMatches(true, 0, "Request-ID", 0, "Request-ID".length()))
                    {
                        final int index = line.indexOf(':');
                        requestId = line.substring(index + 1).trim();
                    }
                    array.add(line);
                    buf = new StringBuffer();
                    endOfLine = true;
                    continue;
                }
                buf.append((char) c);
                endOfLine = false;
            }
        } catch (IOException e)
        {
            // On a read error, the lines gathered so far are still returned.
            EventController.fire(new ShowErrorEvent(this, e.toString()));
        }
        return (array);
    }
}
