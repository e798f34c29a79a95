package ch.e2e.builder.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The properties of the compiler, read from the class path resource
 * <code>compiler.properties</code> beside this class: its <code>version</code>.
 */
public class Properties {

    private static final java.util.Properties PROPERTIES = new java.util.Properties();

    static {
        try (InputStream in = Properties.class.getResourceAsStream("compiler.properties")) {
            if (in != null) {
                PROPERTIES.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the task caches compare the version, so it must never be empty
        if (PROPERTIES.getProperty("version", "").isEmpty()) {
            PROPERTIES.setProperty("version", "unknown");
        }
    }

    /**
     * @param key the property name.
     * @return the value, or null if it is not defined.
     */
    public String getProperty(String key) {
        return PROPERTIES.getProperty(key);
    }
}
