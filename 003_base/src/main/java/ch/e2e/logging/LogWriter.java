/*
 * Turns written characters into log records: write gathers characters in a buffer and, at each
 * newline, calls flush, which logs the buffered text through logp with the given level, source
 * class and method and then empties the buffer.
 */
package ch.e2e.logging;

import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A writer that logs each written line as one record of a logger
 *
 */
public class LogWriter extends Writer {

    private final Logger logger;
    private final Level level;
    private final String sourceClass;
    private final String sourceMethod;
    private final StringBuilder line = new StringBuilder();

    public LogWriter(Logger logger, Level level, String sourceClass, String sourceMethod) {
        this.logger = logger;
        this.level = level;
        this.sourceClass = sourceClass;
        this.sourceMethod = sourceMethod;
    }

    @Override
    public synchronized void write(char[] buffer, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            if (buffer[i] == '\n') {
                flush();
            } else if (buffer[i] != '\r') {
                line.append(buffer[i]);
            }
        }
    }

    /** Log the pending text, if any */
    @Override
    public synchronized void flush() {
        if (line.length() > 0) {
            logger.logp(level, sourceClass, sourceMethod, line.toString());
            line.setLength(0);
        }
    }

    @Override
    public void close() {
        flush();
    }

}
