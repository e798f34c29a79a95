package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.ant.AntStarter;
import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.builder.base.error.BuilderException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.builder.compiler.error.JavaCompileError;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.OutputDestination;
import ch.e2e.io.SystemErrRedirector;
import ch.e2e.io.SystemOutRedirector;
import ch.e2e.logging.PerformanceLogger;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** <p>
 * Builds the java wrapper for the java bridge.
 * </p>
 */
public class JavaWrapperCompilerTask extends CompileConfigurationTask {

    private CompilerOutput compilerOut = new CompilerOutput();
    private CompilerOutput compilerErr = new CompilerOutput();
    private FileFilter javaFileFilter = new FileFilter() {

        @Override
        public boolean accept(File file) {
            return file.getAbsolutePath().endsWith(".java"); //$NON-NLS-1$
        }
    };

    /** <p>
     * Constructor.
     * </p>
     */
    public JavaWrapperCompilerTask() {
        super();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        long start = PerformanceLogger.start(getCompilerId(), getUmlDocument().getName());
        boolean outEnabled = SystemOutRedirector.getInstance().isEnabled();
        boolean errEnabled = SystemErrRedirector.getInstance().isEnabled();
        try {
            SystemOutRedirector.getInstance().addOutputDestination(compilerOut);
            SystemOutRedirector.getInstance().setEnabled(true);
            SystemErrRedirector.getInstance().addOutputDestination(compilerErr);
            SystemErrRedirector.getInstance().setEnabled(true);
            buildWrapperJar();
        } catch (JarfileNotFoundException e) {
            showError(e.getMessage());
            HashMap<String, String> parameter = new HashMap<String, String>();
            parameter.put("absolute path", e.getMessage()); //$NON-NLS-1$
            DefaultCompilerError error = new DefaultCompilerError("error.jarfile.to.deploy.not.found", parameter); //$NON-NLS-1$
            getErrorHandler().error(error);
        } catch (org.apache.tools.ant.BuildException e) {
            showError(e.getMessage());
            String details = compilerErr.messages.toString();
            JavaCompileError error = new JavaCompileError(details.length() == 0 ? e.getMessage() : details);
            getErrorHandler().error(error);
        } catch (Throwable ex) {
            String message = ex.getMessage();
            showFatalError(message);
            ex.printStackTrace();
            BuilderException exception = new BuilderException("error.build.exception", ex); //$NON-NLS-1$
            getErrorHandler().error(exception);
        } finally {
            SystemOutRedirector.getInstance().removeOutputDestination(compilerOut);
            SystemOutRedirector.getInstance().setEnabled(outEnabled);
            SystemErrRedirector.getInstance().removeOutputDestination(compilerErr);
            SystemErrRedirector.getInstance().setEnabled(errEnabled);
        }
        PerformanceLogger.stop(getCompilerId(), getUmlDocument().getName(), start);
    }

    @Override
    protected String getCompilerId() {
        return "java.wrapper.compiler"; //$NON-NLS-1$
    }

    /** <p>
     * Builds the java wrapper jar for accessing the java bridge
     * </p>
     * 
     * @throws IOException
     *             if the wrapper build fails
     * @throws TransformerException
     *             if building the wrapper build.xml fails
     * @throws SAXException
     *             if reading the wrapper build.xml template fails
     * @throws ParserConfigurationException
     *             if building the wrapper build.xml fails
     */
    private void buildWrapperJar() throws IOException, ParserConfigurationException, SAXException, TransformerException {
        File folder = getUmlDocument().getDocumentWorkingFolder();
        // create the ant task
        ArrayList<String> sources = createSources(getUmlDocument());
        if (sources.size() > 0) {
            File wrapperFolder = new File(folder, "wrapper"); //$NON-NLS-1$
            File buildFile = new File(wrapperFolder, "build.xml"); //$NON-NLS-1$
            if (!buildFile.exists()) {
                // create the buildfile from the template
                copyBuildFile(buildFile, sources);
            }
            for (CompilableObject compilable : getCompilableObjects()) {
                // create ant properties
                Properties properties = new Properties();
                // set the classpath for the compile
                String classpath = createClasspath(compilable.getJarfiles());
                properties.setProperty("classpath", classpath); //$NON-NLS-1$
                // set the filename of the jar
                properties.setProperty("jarfile", "wrapper.jar"); //$NON-NLS-1$ //$NON-NLS-2$
                // set the foldername the wrapper jar will be written to
                File folder2 = new File(folder, "wrapper/lib"); //$NON-NLS-1$
                properties.setProperty("release.folder", folder2.getAbsolutePath()); //$NON-NLS-1$
                // set the sources path, all sources are merged for the entire jar
                properties.setProperty("sources", sources); //$NON-NLS-1$
                // start build
                try {
                    Logging.logger.info("using the classloader " + getClass().getClassLoader() + " to load 'ch.e2e.ant.AntStarter'");
                    Logging.logger.info("classpath = " + classpath);
                    getClass().getClassLoader().loadClass("ch.e2e.ant.AntStarter");
                } catch (ClassNotFoundException e) {
                }
                AntStarter.getInstance().start(buildFile, properties);
            }
        }
    }

    /** <p>
     * Collects all sourcedirectories to be used in the java wrapper compilation.
     * </p>
     * 
     * @param umlDocument
     *            an {@link UmlDocument}
     * @return an {@link ArrayList} with folders to compile
     */
    private ArrayList<String> createSources(UmlDocument umlDocument) {
        // the sources
        ArrayList<String> sources = new ArrayList<String>();
        addDocumentSourcefolders(umlDocument, sources, new ArrayList<String>());
        return sources;
    }

    /** <p>
     * Adds the source folder of the given document to the sources, then the sourcefolders of the included documents.
     * </p>
     * 
     * @param umlDocument
     *            an {@link UmlDocument} to be checked
     * @param sources
     *            an {@link ArrayList} containing all sourcefolders
     * @param checkedDocuments
     *            an {@link ArrayList} containing the ids of all documents that have been checked so far
     */
    private void addDocumentSourcefolders(UmlDocument umlDocument, ArrayList<String> sources, ArrayList<String> checkedDocuments) {
        checkedDocuments.add(umlDocument.getUniqueId());
        // the source folder
        File sourceFolder = new File(umlDocument.getDocumentWorkingFolder(), "wrapper/src"); //$NON-NLS-1$
        if (sourceFolder.exists() && FileUtilities.getFileList(sourceFolder, javaFileFilter, true).length > 0) {
            sources.add(sourceFolder.getAbsolutePath());
        }
        // iterate through all included files and add their sourcefolders
        for (String id : umlDocument.getDocumentInfo().getDependsFile().getIncludesFiles().keySet()) {
            if (!checkedDocuments.contains(id)) {
                addDocumentSourcefolders(getUmlDocumentFactory().getUmlDocumentById(id), sources, checkedDocuments);
            }
        }
    }

    /** <p>
     * Copies the prepared wrapper build file to the working folder. The javac task of the template gets extended with
     * &lt;src path="${sourcefolder}"/&gt; elements.
     * </p>
     * 
     * @param file
     *            a {@link File} where the file gets written to
     * @param sources
     *            an {@link ArrayList} containing all sourcefolders
     * @throws TransformerException
     *             if building the wrapper build.xml fails
     * @throws SAXException
     *             if reading the wrapper build.xml template fails
     * @throws ParserConfigurationException
     *             if building the wrapper build.xml fails
     * @throws IOException
     *             if the wrapper build fails
     */
    private void copyBuildFile(File file, ArrayList<String> sources) throws IOException, ParserConfigurationException, SAXException, TransformerException {
        // get the buildfile to create
        String buildFileTemplate = getProperty("wrapper.buildfile"); //$NON-NLS-1$
        Document document = DomUtilities.parseFromClasspath(buildFileTemplate, false, false, false);
        NodeList javacElements = document.getDocumentElement().getElementsByTagName("javac"); //$NON-NLS-1$
        if (javacElements != null && javacElements.getLength() == 1) {
            Element javacElement = (Element) javacElements.item(0);
            for (String s : sources) {
                Element src = document.createElement("src"); //$NON-NLS-1$
                src.setAttribute("path", s); //$NON-NLS-1$
                javacElement.appendChild(src);
            }
        }
        // write the document to the file
        DomUtilities.serialize(file, document, true);
    }

    /** <p>
     * Gets the path of the java addon and adds it to the classpath.
     * </p>
     * 
     * @param jarfiles
     *            the {@link String} names of the jarfiles; those that exist in the jar folder are added to the classpath
     * @return the {@link String} classpath used to build the wrapper jar
     * @throws JarfileNotFoundException
     *             if a jarfile cannot be found
     */
    private String createClasspath(String[] jarfiles) throws JarfileNotFoundException {
        String pathSeparator = System.getProperty("path.separator", ";"); //$NON-NLS-1$ //$NON-NLS-2$
        String addonPath = JavaAddOn.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        try {
            addonPath = URLDecoder.decode(JavaAddOn.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder classpath = new StringBuilder(addonPath).append(pathSeparator);
        // add all jarfiles from workspace
        File jarfileFolder = getUmlDocument().getSettings().getJarFolder();
        for (String jarfileName : jarfiles) {
            // get the jarfile
            File jarfile = new File(jarfileFolder, jarfileName);
            if (jarfile.exists()) {
                classpath.append(jarfile.getAbsolutePath()).append(pathSeparator);
            }
        }
        // return the classpath used to build the jar
        return classpath.toString();
    }

    /** <p>
     * @see java.lang.Object#toString()
     * </p>
     */
    @Override
    public String toString() {
        return "javaWrapperCompile"; //$NON-NLS-1$
    }

    /** <p>
     * Handles output from the compile.
     * </p>
     */
    private class CompilerOutput implements OutputDestination {

        private StringBuffer messages = new StringBuffer();

        /** <p>
         * @see ch.e2e.io.OutputDestination#println()
         * </p>
         */
        public void println() {
            messages.append("\n");
        }

        /** <p>
         * @see ch.e2e.io.OutputDestination#println(java.lang.String)
         * </p>
         */
        public void println(String outString) {
            messages.append(outString).append("\n"); //$NON-NLS-1$
        }

        /** <p>
         * @see ch.e2e.io.OutputDestination#print(java.lang.String)
         * </p>
         */
        public void print(String outString) {
            messages.append(outString);
        }
    }
}
