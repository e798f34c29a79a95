/*
 * Reads a character stream line by line and keeps each line's terminator (\n, \r or \r\n) at its
 * end, so joining the lines gives back the exact input.
 */
package ch.e2e.xuml.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/** {@link LineWithSeparatorReader} on a character stream
 *
 */
public class LineWithSeparatorReaderImpl implements LineWithSeparatorReader {

    private final BufferedReader in;

    public LineWithSeparatorReaderImpl(Reader in) {
        this.in = new BufferedReader(in);
    }

    @Override
    public String readLineWithSeparator() throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            line.append((char) c);
            if (c == '\n') {
                break;
            }
            // A lone \r also ends a line; the next character is peeked with mark/reset so \r\n
            // stays one separator, and any other character begins the next line.
            if (c == '\r') {
                in.mark(1);
                if (in.read() == '\n') {
                    line.append('\n');
                } else {
                    in.reset();
                }
                break;
            }
        }
        // Null only at end of stream with nothing read; a last line without a separator is still
        // returned.
        return line.length() > 0 ? line.toString() : null;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

}
