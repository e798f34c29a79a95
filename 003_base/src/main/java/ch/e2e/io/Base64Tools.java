package ch.e2e.io;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 encoding of texts (UTF-8 bytes)
 *
 */
public final class Base64Tools {

    private Base64Tools() {
    }

    /** @return the encoded text in one line */
    public static String encodeToString(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** @return the encoded text in lines of 76 characters (MIME) */
    public static String encodeToStringChunked(String text) {
        return Base64.getMimeEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

}
