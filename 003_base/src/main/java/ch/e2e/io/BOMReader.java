package ch.e2e.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Reads a text stream in the encoding its byte order mark names (UTF-8 or UTF-16), without the mark.
 * A stream without byte order mark is read as UTF-8.
 *
 */
public class BOMReader extends Reader {

    private final PushbackInputStream in;
    private Reader reader;

    public BOMReader(InputStream in) {
        this.in = new PushbackInputStream(in, 3);
    }

    /** Detect the encoding on the first read */
    private Reader getReader() throws IOException {
        if (reader == null) {
            byte[] bom = new byte[3];
            int length = in.readNBytes(bom, 0, 3);
            Charset charset = StandardCharsets.UTF_8;
            int skip = 0;
            if (length >= 3 && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF) {
                skip = 3;
            } else if (length >= 2 && (bom[0] & 0xFF) == 0xFE && (bom[1] & 0xFF) == 0xFF) {
                charset = StandardCharsets.UTF_16BE;
                skip = 2;
            } else if (length >= 2 && (bom[0] & 0xFF) == 0xFF && (bom[1] & 0xFF) == 0xFE) {
                charset = StandardCharsets.UTF_16LE;
                skip = 2;
            }
            in.unread(bom, skip, length - skip);
            reader = new InputStreamReader(in, charset);
        }
        return reader;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        return getReader().read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

}
