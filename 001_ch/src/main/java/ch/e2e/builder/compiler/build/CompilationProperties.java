package ch.e2e.builder.compiler.build;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The compilation properties (settings of the Angular and npm tasks), read once from
 * the class path resource <code>compilation.properties</code> beside this class.
 */
public class CompilationProperties {

    private static CompilationProperties instance;

    private final Properties properties = new Properties();

    private CompilationProperties() {
        try (InputStream in = CompilationProperties.class.getResourceAsStream("compilation.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the compilation properties.
     */
    public static synchronized CompilationProperties getInstance() {
        if (instance == null) {
            instance = new CompilationProperties();
        }
        return instance;
    }

    /**
     * @param key the property name.
     * @return the value, or null if it is not defined.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    /**
     * @param key the property name.
     * @return the value as number, or 0 if it is not defined or no number.
     */
    public int getInt(String key) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
