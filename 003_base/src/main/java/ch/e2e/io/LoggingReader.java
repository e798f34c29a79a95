package ch.e2e.io;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;

/** A reader that copies every character read to a log
 *
 */
public class LoggingReader extends Reader {

    private final Reader in;
    private final PrintWriter log;

    public LoggingReader(Reader in, PrintWriter log) {
        this.in = in;
        this.log = log;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        int n = in.read(buffer, offset, length);
        if (n > 0) {
            log.write(buffer, offset, n);
        }
        return n;
    }

    /** Close the reader and flush the log; the log stays open */
    @Override
    public void close() throws IOException {
        log.flush();
        in.close();
    }

}
