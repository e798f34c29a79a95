/*
 * Reads a project jar, finds the classes that carry the XumlLibraryClass annotation by scanning
 * their bytecode with ASM, and turns them into input for the Java importer. Both results are
 * computed lazily on the first call and cached on the instance. The importer data needs the
 * annotation scan, and an empty scan stops the import with an exception. The source manager
 * supplies the work folder, where the imports and the jar folder live.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.bridge.server.XumlLibraryClass;
import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.model.libraries.AnnotationMetadata;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.ImportDestination;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.java.ClassLoaderJarfile;
import ch.e2e.builder.compiler.document.importer.java.ImportClassLoader;
import ch.e2e.builder.compiler.document.importer.java.ImporterJarfile;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * A jar file of the project (<code>jars/&lt;name&gt;.jar</code>) whose classes annotated with
 * {@link XumlLibraryClass} implement interfaces of the xUML model. The annotated classes
 * are imported into a data model with the Java importer.
 */
public class JarSourceFile extends ProjectFileSource {

    /**
     * Only jars directly inside jars/ match: jars/util.jar is selected, but jars/x/util.jar is
     * not, because a slash follows the prefix.
     */
    public static Boolean select(String id) {
        return id.startsWith("jars/") && id.endsWith(".jar") && id.indexOf('/', "jars/".length()) < 0;
    }

    /**
     * This is the JVM descriptor of the annotation type, in the form L...;, which ASM reports for
     * each class-level annotation.
     */
    private static final String ANNOTATION_DESCRIPTOR = Type.getDescriptor(XumlLibraryClass.class);

    private final SourceManager sourceManager;
    private Map<String, AnnotationMetadata> annotations;
    private ImporterData importerData;

    public JarSourceFile(File file, SourceManager sourceManager) {
        super(file);
        this.sourceManager = sourceManager;
    }

    /**
     * @return the annotated classes of the jar by class name.
     * @throws IOException if the jar cannot be read.
     */
    public synchronized Map<String, AnnotationMetadata> getAnnotations() throws IOException {
        // The scan fills a local map and publishes it only once the whole jar has been read. An
        // IOException therefore leaves the cache empty, and the next call scans again.
        if (annotations == null) {
            Map<String, AnnotationMetadata> result = new TreeMap<>();
            try (JarFile jar = new JarFile(getFile())) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                    JarEntry entry = entries.nextElement();
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            // Code, debug data and frames are skipped because only class-level
                            // annotations are needed. The TreeMap keeps the class names sorted.
                            new ClassReader(in).accept(new AnnotationFinder(result), ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                        }
                    }
                }
            }
            annotations = result;
        }
        return annotations;
    }

    /**
     * @return the import of the annotated classes: the {@link JavaImportSource} (<code>java.import.source</code>),
     *         the jar files to deploy (<code>all.jarfiles</code>) and their folder (<code>jarfile.folder</code>).
     * @throws IOException if the jar cannot be read.
     * @throws AnnotationNotFoundException if the jar has no annotated class.
     */
    public synchronized ImporterData getImporterData() throws IOException, AnnotationNotFoundException {
        if (importerData == null) {
            // A jar without annotated classes has nothing to import.
            if (getAnnotations().isEmpty()) {
                throw new AnnotationNotFoundException(getFile().getName());
            }
            // The import name is the file name with the length of the jar extension constant cut
            // from its end.
            String name = getFile().getName().substring(0, getFile().getName().length() - CompilerConstants.JARFILE_EXTENSION.length());
            File importsFolder = UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder());
            // One Helpers instance is shared by the class loader, the import source and the
            // importer data.
            Helpers helpers = new Helpers();

            ImportClassLoader classLoader = new ImportClassLoader(helpers);
            classLoader.addJarfile(ClassLoaderJarfile.getJarfile(getFile()));
            Map<String, Object> sources = new HashMap<>();
            try {
                // The import source covers only the annotated class names. A class that fails to
                // load is reported as an IOException that names the class and the jar.
                sources.put("java.import.source", new JavaImportSource(name, classLoader, getAnnotations().keySet(), importsFolder, helpers));
            } catch (ClassNotFoundException e) {
                throw new IOException("Cannot import class " + e.getMessage() + " of " + getFile().getName(), e);
            }
            List<ImporterJarfile> jarfiles = new ArrayList<>();
            // Only this jar is listed for deployment.
            jarfiles.add(new ImporterJarfile(getFile()));
            sources.put("all.jarfiles", jarfiles);
            sources.put("jarfile.folder", new File(sourceManager.getWorkFolder(), CompilerConstants.JARFILE_FOLDER));
            importerData = new ImporterData(sources, new ImportDestination(importsFolder, name), helpers);
        }
        return importerData;
    }

    /**
     * Collects the classes annotated with {@link XumlLibraryClass}.
     */
    private static class AnnotationFinder extends ClassVisitor {
        private final Map<String, AnnotationMetadata> annotations;
        /**
         * Holds the name of the class being visited. ASM calls visit before visitAnnotation, so
         * the name is set when an annotation arrives.
         */
        private String className;

        AnnotationFinder(Map<String, AnnotationMetadata> annotations) {
            super(Opcodes.ASM9);
            this.annotations = annotations;
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            // Converts an internal name such as a/b/C to the class name a.b.C.
            className = Type.getObjectType(name).getClassName();
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            // Other annotations are skipped; returning null tells ASM not to report their values.
            // Runtime-visible and invisible annotations are matched alike.
            if (!ANNOTATION_DESCRIPTOR.equals(descriptor)) {
                return null;
            }
            AnnotationMetadata metadata = new AnnotationMetadata();
            // The class is recorded before its values are read. If the annotation sets no name,
            // the name stays null, because default values are not stored in the annotated class.
            annotations.put(className, metadata);
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String name, Object value) {
                    if ("name".equals(name)) {
                        metadata.setName(String.valueOf(value));
                    }
                }
            };
        }
    }
}
