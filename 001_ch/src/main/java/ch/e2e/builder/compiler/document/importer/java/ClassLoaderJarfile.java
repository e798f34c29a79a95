package ch.e2e.builder.compiler.document.importer.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * A jar file the import class loader reads classes and their documentation from; one
 * instance per file until it is closed.
 */
public class ClassLoaderJarfile {

    private static final Map<File, ClassLoaderJarfile> jarfiles = new HashMap<>();

    private final File file;
    private final JarFile jarFile;

    private ClassLoaderJarfile(File file) throws IOException {
        this.file = file;
        this.jarFile = new JarFile(file);
    }

    public static synchronized ClassLoaderJarfile getJarfile(File file) throws IOException {
        File key = file.getCanonicalFile();
        ClassLoaderJarfile result = jarfiles.get(key);
        if (result == null) {
            result = new ClassLoaderJarfile(key);
            jarfiles.put(key, result);
        }
        return result;
    }

    /**
     * @return the dotted names of all classes in the jar
     */
    public String[] getClassnames() {
        return Collections.list(this.jarFile.entries()).stream()
                .map(JarEntry::getName)
                .filter(name -> name.endsWith(".class"))
                .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                .toArray(String[]::new);
    }

    /**
     * @return the class file of the class, or null when the jar does not hold it
     */
    public InputStream getClassInputStream(String className) throws IOException {
        JarEntry entry = this.jarFile.getJarEntry(className.replace('.', '/') + ".class");
        return entry == null ? null : this.jarFile.getInputStream(entry);
    }

    /**
     * @return the JavaDoc page of the class (<code>&lt;package path&gt;/&lt;Class&gt;.html</code>,
     *         possibly below a documentation folder), or null when the jar has none
     */
    public Reader getJavaDocReader(String className) {
        String page = className.replace('.', '/').replace('$', '.') + ".html";
        return Collections.list(this.jarFile.entries()).stream()
                .filter(entry -> entry.getName().equals(page) || entry.getName().endsWith("/" + page))
                .findFirst().map(this::reader).orElse(null);
    }

    /**
     * @return the YAML library description (<code>*.xlib</code>) of the jar, or null when it has none
     */
    public Reader getXlibDocReader() {
        return Collections.list(this.jarFile.entries()).stream()
                .filter(entry -> entry.getName().endsWith(".xlib"))
                .findFirst().map(this::reader).orElse(null);
    }

    public void close() throws IOException {
        synchronized (ClassLoaderJarfile.class) {
            jarfiles.remove(this.file);
        }
        this.jarFile.close();
    }

    private Reader reader(JarEntry entry) {
        try {
            return new InputStreamReader(this.jarFile.getInputStream(entry), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logging.logger.warning("Could not read " + entry.getName() + " of " + this.file + ": " + e.getMessage());
            return null;
        }
    }
}
