/*
 * Source for a classpath resource. Its id is the resource path with the "resource:" prefix. The
 * contents are opened through this class's class loader. The hash is the compiler's "version"
 * property, so a change counts only when that version changes.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.Properties;

import java.io.InputStream;
import java.net.URL;

public class JavaResourceSource implements InputStreamSource {
    public static String resourceIdPrefix = "resource:";

    public static String resourcePathWithoutPrefix(String id){
        // The id must start with the prefix, because this cuts by length without checking.
        // "resource:xslt/a.xsl" gives "xslt/a.xsl". An id shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        return id.substring(resourceIdPrefix.length());
    }

    public static URL getResource(String id){
        return JavaResourceSource.class.getClassLoader().getResource(resourcePathWithoutPrefix(id));
    }

    private final String id;
    private String hash;

    JavaResourceSource(String id){
        this.id = id;
    }

    @Override
    public InputStream getInputStream() {
        // Returns null when the resource is not on the classpath.
        return JavaResourceSource.class.getClassLoader().getResourceAsStream(resourcePathWithoutPrefix(id));
    }

    @Override
    public String getHash() {
        // Computed once per instance. The failure value is also non-null, so it is never retried.
        if(hash == null){
            try {
                // TODO: build hash from contents of resource??
                hash = new Properties().getProperty("version");
            } catch (Exception e) {
                hash = "";
            }
        }
        return hash;
    }
}
