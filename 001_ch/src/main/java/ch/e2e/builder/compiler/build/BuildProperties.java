package ch.e2e.builder.compiler.build;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The build properties: settings of the build tasks and the mapping of
 * the transformer ids to their stylesheets, read once from the class path
 * resource <code>build.properties</code> beside this class.
 */
public class BuildProperties extends ch.e2e.resource.Properties {

    private static final long serialVersionUID = 1L;

    private static BuildProperties instance;

    private BuildProperties() {
        try (InputStream in = BuildProperties.class.getResourceAsStream("build.properties")) {
            if (in != null) {
                load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return the build properties.
     */
    public static synchronized BuildProperties getInstance() {
        if (instance == null) {
            instance = new BuildProperties();
        }
        return instance;
    }
}
