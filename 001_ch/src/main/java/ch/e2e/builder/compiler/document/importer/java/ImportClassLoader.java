/*
 * Loads classes from jar files and builds JavaClass models of them for the import of Java types.
 * findClass resolves a name by searching three shared jars opened once in the static initializer,
 * then the jars added to this instance, then the JDK. It keeps the bytes and source jar of each
 * class it finds in classes. loadAndInitializeJavaClass wraps the found Class in a JavaClass,
 * JavaCallback or JavaService and caches it in javaClasses. It then walks the types named in its
 * bytecode, its operation parameter types and its superclass chain. Documentation for a class is
 * read lazily from its jar's YAML xlib file or from JavaDoc.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.document.importer.java.asm.DependencyVisitor;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.Generalization;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.builder.jdp.JavaDocParser;
import ch.e2e.builder.jdp.ast.MethodDeclaration;
import ch.e2e.builder.jdp.ast.Xlib;
import ch.e2e.builder.jdp.ast.XlibClass;
import ch.e2e.io.FileUtilities;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;

public class ImportClassLoader extends ClassLoader {

    /**
     * Boot class path jars under java.home, used only to locate rt.jar in getStandardJavaClasses;
     * the list stays empty when the JVM sets no sun.boot.class.path.
     */
    private static final ArrayList<JarFile> systemJarfiles;
    /**
     * Shared by all instances and searched before any instance jar; each stays null if opening its
     * jar failed, and findClass then skips it.
     */
    private static ClassLoaderJarfile addOnJar;
    private static ClassLoaderJarfile e2etoolsJar;
    private static ClassLoaderJarfile j2eeJarfile;
    
    /**
     * Every class found by findClass, keyed by binary name, with its bytes and source jar; entries
     * are never removed, so each name is defined at most once per loader.
     */
    private final Map<String, ImportedClass> classes;
    /**
     * JavaClass models built by loadJavaClass, keyed by the requested name; removeJarfile drops
     * the models of a jar's classes.
     */
    private final Map<String, JavaClass> javaClasses;
    /**
     * Searched in list order after the three shared jars; the first jar holding a class wins.
     */
    private final List<ClassLoaderJarfile> jarfiles;
    /**
     * Names that could not be found; findClass returns null for them without searching again, and
     * nothing here removes them.
     */
    private final List<String> ignoredClasses;
    
    /**
     * Reset to null at the start of each loadAndInitializeJavaClass; when set, loadClass(byte[])
     * rethrows it on a NoClassDefFoundError.
     */
    private UserAbortedClassSearchException abortException;
    private final JarfileFinder jarfileFinder;
    /**
     * Names being searched by findClass, including nested searches started while the JVM defines a
     * class.
     */
    private final List<String> searchStack = new ArrayList<>();
	private final Helpers helpers;
    
    static {
        systemJarfiles = new ArrayList<>();
        // Absent on Java 9 and later, in which case no jar is collected.
        String bootClasspath = System.getProperty("sun.boot.class.path");
        String home = System.getProperty("java.home").toLowerCase();
        String[] jars = bootClasspath == null ? new String[0] : bootClasspath.split(File.pathSeparator);
        
        for (String jar : jars) {
            // Only jars inside the Java home count as system jars, and the comparison ignores case
            // on both sides.
            if (jar.toLowerCase().startsWith(home)) {
                try {
                    systemJarfiles.add(new JarFile(jar));
                } catch (IOException e) {
                    Logging.logger.warning(jar + " of sun.boot.class.path not found.");
                }
            }
        }
        
        // All three shared jars are resolved relative to this system property.
        File libraryPath = new File(System.getProperty("ch.e2e.builder.system.library.path"));
        
        File addOn = new File(libraryPath, "addon.jar");
        try {
            // A failure is only logged and leaves the field null, which findClass tolerates; the
            // same holds for the two jars below.
            addOnJar = ClassLoaderJarfile.getJarfile(addOn);
        	} catch (Exception e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage() + ", when loading " + addOn.getAbsolutePath());
        }
        
        File e2etools = new File(libraryPath, "e2etools.jar");
        try {
            e2etoolsJar = ClassLoaderJarfile.getJarfile(e2etools);
        	} catch (Exception e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage() + ", when loading " + e2etools.getAbsolutePath());
        }
        
        // j2ee.jar is looked up in the subdirectory contrib first, otherwise in the library directory itself
        File j2ee = new File(libraryPath, "../contrib/j2ee.jar");
        if (!j2ee.exists()) {
        	j2ee = new File(libraryPath, "j2ee.jar");
        }
        try {
            j2eeJarfile = ClassLoaderJarfile.getJarfile(j2ee);
    	} catch (Exception e) {
            Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage() + ", when loading " + j2ee.getAbsolutePath());
        }
    }
    

    
    public Helpers getHelpers() {
		return helpers;
	}



	/**
	 * jarfileFinder may be null, and findAdditionalJarfile then only marks unresolved names as
	 * ignored.
	 */
	public ImportClassLoader(JarfileFinder jarfileFinder, Helpers helpers) {
        this.jarfileFinder = jarfileFinder;
		this.helpers = helpers;
        this.classes = new HashMap<>();
        this.javaClasses = new HashMap<>();
        this.jarfiles = new ArrayList<>();
        this.ignoredClasses = new ArrayList<>();
    }
    
    public ImportClassLoader(Helpers helpers) {
        this(null, helpers);
    }
        
    /**
     * Closes only this instance's jars, not the shared static ones; the list is kept, and a
     * failure to close is logged at fine level without stopping the loop.
     */
    public void closeFiles() {
        for (ClassLoaderJarfile jarfile : this.jarfiles) {
            try {
                jarfile.close();
            } catch (IOException ex) {
                Logging.logger.fine(ex.getMessage());
            }
        }
    }
    
    /**
     * The ImportedClass entries in classes stay, so findClass keeps returning the Class already
     * defined for these names; only the JavaClass models are dropped and the jar is no longer
     * searched.
     */
    public void removeJarfile(ClassLoaderJarfile jarfile) {
        this.jarfiles.remove(jarfile);
        String[] classnames = jarfile.getClassnames();
        for (String classname : classnames) {
            this.javaClasses.remove(classname);
        }
    }
        
    /**
     * Duplicates are ignored, and insertion order sets the search order in findClass.
     */
    public void addJarfile(ClassLoaderJarfile jarfile) {
        if (!this.jarfiles.contains(jarfile)) {
            this.jarfiles.add(jarfile);
        }
    }
    
    public UserAbortedClassSearchException getAbortException() {
        return this.abortException;
    }
        
    /**
     * Adds the source jar of each modeled class that is not listed yet, so the result covers jars
     * reached through class loading as well as those added directly; classes from the shared jars
     * or the JDK have no source jar and add nothing.
     */
    public List<ClassLoaderJarfile> getJarfiles() {
        for (JavaClass javaClass : this.javaClasses.values()) {
            String classname = javaClass.getFullName();
            ImportedClass clazz = this.classes.get(classname);
            if (clazz.jarfile != null) {
                if (!this.jarfiles.contains(clazz.jarfile)) {
                    addJarfile(clazz.jarfile);
                }
            }
        }
        return this.jarfiles;
    }
    
    /**
     * Full load: walks the referenced classes and includes JDK classes.
     */
    public JavaClass loadJavaClass(String classname) throws ClassNotFoundException {
        return loadAndInitializeJavaClass(classname, true, true);
    }
    
    /**
     * A cached model is returned without initializing it again, so initialization runs once per
     * name; a null result means the class could not be loaded or is a skipped JDK class.
     */
    public JavaClass loadAndInitializeJavaClass(String className, boolean recursive, boolean loadSystemClass) throws ClassNotFoundException {
        this.abortException = null;
        JavaClass result = this.javaClasses.get(className);
        if (result == null) {
            result = loadJavaClass(className, loadSystemClass);
            initializeJavaClass(result, className, recursive, loadSystemClass);
        }
        
        return result;
    }
    
    /**
     * With loadSystemClass false a JDK class yields null instead of a model; otherwise the Class
     * is wrapped by the first matching kind, callback before service before plain class, and
     * nothing is cached when loadClass returns null.
     */
    public JavaClass loadJavaClass(String className, boolean loadSystemClass) throws ClassNotFoundException {
        JavaClass result = this.javaClasses.get(className);
        if (result == null) {
            if (loadSystemClass || !isSystemClass(className)) {
                Class<?> clazz = loadClass(className);
                if (clazz != null) {
                    if (TypeInfo.isJavaCallback(clazz)) {
                        result = new JavaCallback(clazz, this.helpers);
                    } else if (TypeInfo.isJavaService(clazz)) {
                        result = new JavaService(clazz, this.helpers);
                    } else {
                        result = new JavaClass(clazz, this.helpers);
                    }
                    this.javaClasses.put(className, result);
                }
            }
        }
        
        return result;
    }
    
    public void initializeJavaClass(JavaClass result, String className, boolean recursive, boolean loadSystemClass) throws ClassNotFoundException {
        if (result != null) {
            result.initialize(this);
            // getBytes returns null for JDK classes, which makes loadUsedClasses do nothing for
            // them.
            byte[] bytes = getBytes(className);
            
            // Dependencies are loaded non-recursively and without JDK classes, so when A uses B, B
            // is modeled but not the types B uses, though B's superclass chain is still walked.
            if (recursive) {
                try {
                    loadUsedClasses(bytes, result);
                } catch (ClassNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    // schlucken
                    Logging.logger.finer("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                }
            }
            
            // Returns the Class that findClass already cached while loadJavaClass ran.
            Class<?> clazz = loadClass(className);
            
            Class<?> superClazz = clazz.getSuperclass();
            if (superClazz != null) {
                // JDK superclasses such as java.lang.Object get no Generalization; a superclass
                // without a model is loaded and initialized with the caller's flags first.
                if (!isSystemClass(superClazz.getName())) {
                    JavaClass generalization = this.javaClasses.get(superClazz.getName());
                    if (generalization == null) {
                        generalization = loadJavaClass(superClazz.getName(), loadSystemClass);
                        initializeJavaClass(generalization, superClazz.getName(), recursive, loadSystemClass);
                    }
                    Generalization general = new Generalization(generalization, result, this.helpers);
                    result.addGeneral(general);
                }
            }
        }
    }
    
    public Collection<JavaClass> getJavaClasses() {
        return this.javaClasses.values();
    }
    
    public List<String> getIgnoredClasses() {
        return this.ignoredClasses;
    }
    
    /**
     * Keeps only names in the java. and javax. packages, and returns an empty array when no boot
     * jar named rt.jar was collected, as when sun.boot.class.path is unset.
     */
    public String[] getStandardJavaClasses() throws IOException {
        ArrayList<String> classnames = new ArrayList<>();
        JarFile runtimeJar = null;
        
        for (int i = 0, length = systemJarfiles.size(); i < length && runtimeJar == null; i++) {
            JarFile jarFile = systemJarfiles.get(i);
            if (jarFile.getName().endsWith("rt.jar")) {
                runtimeJar = jarFile;
            }
        }
        
        if (runtimeJar != null) {
            ClassLoaderJarfile jarFile = ClassLoaderJarfile.getJarfile(new File(runtimeJar.getName()));
            for (String clazz : jarFile.getClassnames()) {
                if (clazz.startsWith("java.") || clazz.startsWith("javax.")) {
                    classnames.add(clazz);
                }
            }
        }
        
        String[] result = new String[classnames.size()];
        classnames.toArray(result);
        return result;
    }
    
    /**
     * Null for a class this loader never found; otherwise this may trigger the one-time
     * documentation parse.
     */
    public String getDescription(String classname) {
        ImportedClass importedClass = this.classes.get(classname);
        return importedClass == null ? null : importedClass.getDescription();
    }
    
    /**
     * First property whose name is exactly equal, or null if there is none or the class is
     * unknown.
     */
    public ch.e2e.builder.jdp.ast.Parameter getProperty(String classname, String propertyName) {
        return getProperties(classname).stream().filter(p -> p.getName().equals(propertyName)).findFirst().orElse(null);
    }
    
    /**
     * Empty when the class is unknown or no documentation supplied properties.
     */
    public List<ch.e2e.builder.jdp.ast.Parameter> getProperties(String classname) {
        ImportedClass importedClass = this.classes.get(classname);
        return importedClass == null ? Collections.emptyList() : importedClass.getProperties();
    }
    
    public List<MethodDeclaration> getMethodDeclarations(String classname) {
        ImportedClass importedClass = this.classes.get(classname);
        return importedClass == null ? Collections.emptyList() : importedClass.getMethodDeclarations();
    }
    
    //---------------------------------------------------------------------------------------------
    // Inner Classes
    //---------------------------------------------------------------------------------------------
    private static class ImportedClass {
        
        /**
         * Null for classes taken from the JDK through the system class loader.
         */
        private final byte[] bytes;
        /**
         * Set only for classes found in an instance jar; null for the shared jars and the JDK,
         * which leaves such classes without documentation.
         */
        private final ClassLoaderJarfile jarfile;
        private final Class<?> clazz;
        private String description;
        private List<ch.e2e.builder.jdp.ast.Parameter> properties = Collections.emptyList();
        private List<MethodDeclaration> methodDeclarations = Collections.emptyList();
        private boolean parsed = false;
        
        public ImportedClass(Class<?> clazz, byte[] bytes, ClassLoaderJarfile jarfile) {
            this.clazz = clazz;
            this.bytes = bytes;
            this.jarfile = jarfile;
        }
        
        public String getDescription() {
            lazyParseDoc();
            return description;
        }
        
        public List<ch.e2e.builder.jdp.ast.Parameter> getProperties() {
            lazyParseDoc();
            return properties;
        }
        
        public List<MethodDeclaration> getMethodDeclarations() {
            lazyParseDoc();
            return methodDeclarations;
        }
        
        /**
         * parseDoc returns true on every path, so parsing is tried once even when it fails, and
         * the empty defaults remain.
         */
        private void lazyParseDoc() {
            if (!parsed) {
                parsed = parseDoc();
            }
        }

        /**
         * An xlib YAML document in the jar takes precedence; JavaDoc is read only when the jar has
         * none, and it fills only the method declarations.
         */
        private boolean parseDoc() {
            if (this.jarfile != null) {
                Reader xlibDocReader = this.jarfile.getXlibDocReader();
                if (xlibDocReader != null) {
                    try {
                        // Unknown YAML keys are skipped rather than failing the read.
                        ObjectMapper mapper = new ObjectMapper(new YAMLFactory())
                                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        Xlib xlib = mapper.readValue(xlibDocReader, Xlib.class);
                        // The entry is looked up by binary name, for example a.b.Outer$Inner for a
                        // nested class.
                        XlibClass xlibClass = xlib.getLibraryClass(this.clazz.getName());
                        this.description = xlibClass.getDescription();
                        this.properties = xlibClass.getProperties();
                        this.methodDeclarations = xlibClass.getMethods();
                    } catch (IOException e) {
                        Logging.logger.info("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                    }
                } else {
                	Reader reader = this.jarfile.getJavaDocReader(this.clazz.getName());
                    if (reader != null) {
                        try {
                            methodDeclarations = JavaDocParser.parse(reader);
                        } catch (Exception e) {
                            Logging.logger.info("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                        } finally {
                            try { reader.close(); } catch (IOException ignored) {}
                        }
                    }
                }
            }
            return true;
        }
    }
    
    //---------------------------------------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------------------------------------
    private boolean isSystemClass(String classname) {
        // the JDK's classes (no sun.boot.class.path on Java 9 and later)
        return ClassLoader.getPlatformClassLoader().getResource(classname.replace('.', '/') + ".class") != null;
    }
    
    /**
     * Loads each class that DependencyVisitor collects from the bytecode, then the parameter types
     * of the model's operations, each one non-recursively and skipping JDK classes; null bytes do
     * nothing.
     */
    private void loadUsedClasses(byte[] bytes, JavaClass clazz) throws ClassNotFoundException {
        if (bytes != null) {
            ClassReader classReader = new ClassReader(bytes);
            DependencyVisitor visitor = new DependencyVisitor();
            classReader.accept(visitor, 0);
            for (String classname : visitor.getClasses()) {
                loadAndInitializeJavaClass(classname, false, false);
            }
            for (BridgeOperation operation : clazz.getOperations()) {
                List<UmlElement> params = operation.getParameters();
                for (UmlElement parameter : params) {
                    loadType((Parameter) parameter);
                }
            }
        }
    }
    
    /**
     * Primitive parameters and those without a native type are skipped.
     */
    private void loadType(Parameter parameter) throws ClassNotFoundException {
        if (!parameter.isPrimitive()) {
            String classname = parameter.getNativeType();
            if (classname != null) {
                // For an array type the last two characters are dropped, so com.x.Item[] becomes
                // com.x.Item and the element class is loaded.
                if (parameter.getJavaClass().isArray()) {
                    classname = classname.substring(0, classname.length() - 2);
                }
                loadAndInitializeJavaClass(classname, false, false);
            }
        }
    }
    
    /**
     * Null for unknown names and for JDK classes, which are stored without bytes.
     */
    private byte[] getBytes(String classname) {
        byte[] result = null;
        ImportedClass importedClass = this.classes.get(classname);
        if (importedClass != null) {
            result = importedClass.bytes;
        }
        return result;
    }

    /**
     * Overridden so each request goes straight to findClass instead of asking a parent loader
     * first; this also covers lookups the JVM makes through this loader while defining a class.
     */
    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return findClass(className);
    }
    
    @Override
    protected Class<?> findClass(String classname) throws ClassNotFoundException {
        Class<?> clazz = null;
        
        // Ignored names return null at once.
        if (!this.ignoredClasses.contains(classname)) {
            ImportedClass classAndBytes = this.classes.get(classname);
            if (classAndBytes == null) {
                this.searchStack.add(classname);

                try {
                	// The shared jars are tried in a fixed order: addon, then e2etools, then j2ee.
                	InputStream in = addOnJar == null ? null : addOnJar.getClassInputStream(classname);
                	if (in == null) {
                		in = e2etoolsJar == null ? null : e2etoolsJar.getClassInputStream(classname);
                    	if (in == null) {
                    		in = j2eeJarfile == null ? null : j2eeJarfile.getClassInputStream(classname);
                    	}
                	}
                	// Stays null when a shared jar supplied the class, so no documentation source
                	// is recorded for it.
                	ClassLoaderJarfile jarfile = null;
                	for (int i = 0, length = this.jarfiles.size(); i < length && in == null; i++) {
                		jarfile = this.jarfiles.get(i);
                		in = jarfile.getClassInputStream(classname);
                	}
                    if (in != null) {
                    	ByteArrayOutputStream out = new ByteArrayOutputStream();
                    	FileUtilities.copy(in, out);
                        byte[] bytes = out.toByteArray();
                        // Null when defining fails; nothing is cached then, and the search falls
                        // through to the JDK.
                        clazz = loadClass(bytes);
                        if (clazz != null) {
                            this.classes.put(classname, new ImportedClass(clazz, bytes, jarfile));
                        }
                    }
                    
                    if (clazz == null) {
                        // JDK classes come from the system class loader and are cached without
                        // bytes or jar, so later lookups skip the search.
                        if (isSystemClass(classname)) {
                            clazz = ClassLoader.getSystemClassLoader().loadClass(classname);
                            this.classes.put(classname, new ImportedClass(clazz, null, null));
                        }
                    }
                    
                    // Reached only when nothing supplied the class, and the name ends up ignored.
                    if (clazz == null && !ignoredClasses.contains(classname)) {
                        clazz = findAdditionalJarfile(classname);
                    }
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                // Also runs after an IOException, which is caught above.
                this.searchStack.remove(classname);
            } else {
                clazz = classAndBytes.clazz;
            }
        }
        
        return clazz;
    }

    /**
     * Always returns null; it records the name as ignored and, when a finder is present, also
     * clears searchStack.
     */
    private Class<?> findAdditionalJarfile(String classname) throws IOException {
        if (this.jarfileFinder == null) {
            this.ignoredClasses.add(classname);
        } else {
            this.ignoredClasses.add(classname);
            for (String s : this.searchStack) {
                if (!this.ignoredClasses.contains(s)) {
                    this.ignoredClasses.add(classname);
                }
            }
            this.searchStack.clear();
        }
        return null;
    }
        
    private Class<?> loadClass(byte[] classBytes) throws UserAbortedClassSearchException {
        Class<?> newClass = null;
        
        try {
            // A null name lets the JVM take the name from the bytes; defining may call loadClass
            // again for the superclass and interfaces.
            newClass = defineClass(null, classBytes, 0, classBytes.length);
            resolveClass(newClass);
        } catch (NoClassDefFoundError e) {
            if (this.abortException != null) {
                throw this.abortException;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return newClass;
    }
}
