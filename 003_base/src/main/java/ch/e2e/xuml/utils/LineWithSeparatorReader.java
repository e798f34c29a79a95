package ch.e2e.xuml.utils;

import java.io.Closeable;
import java.io.IOException;

/** Reads text line by line, keeping the line terminators
 *
 */
public interface LineWithSeparatorReader extends Closeable {

    /** @return the next line including its terminator ("\n", "\r\n" or "\r"), or <code>null</code> at the end */
    String readLineWithSeparator() throws IOException;

}
