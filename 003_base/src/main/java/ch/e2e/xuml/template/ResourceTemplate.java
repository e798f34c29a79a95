package ch.e2e.xuml.template;

import java.io.File;
import java.io.InputStream;

/** A template on the class path and the file it is processed into
 *
 */
public class ResourceTemplate {

    private final String resourceName;
    private final File target;
    private final ClassLoader loader;

    public ResourceTemplate(String resourceName, File target, ClassLoader loader) {
        this.resourceName = resourceName;
        this.target = target;
        this.loader = loader;
    }

    /** @return the content of the template, or <code>null</code> if the resource does not exist */
    InputStream open() {
        return loader.getResourceAsStream(resourceName);
    }

    String getResourceName() {
        return resourceName;
    }

    File getTarget() {
        return target;
    }

}
