/*
 * Builds a zip archive for each deployment of each compilable object. The archive holds a deploy
 * document, template entries, Java and XSLT archives, content taken from imported libraries,
 * merged wrapper and add-on jars, and resources, plus either a library interface or an
 * asynchronous trace depending on the object kind. executeTask drives the work and passes one
 * ZipOutputStream and one list of already written entry names to every add method. Because a name
 * already in that list is skipped, the first writer of a name wins and the call order decides
 * precedence. Missing input files are recorded as errors rather than thrown, and a finished
 * archive is deleted when the task's error handler holds errors.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.Repository;
import ch.e2e.builder.compiler.build.types.WrapperJarfileMerger;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.builder.compiler.descriptor.RepositoryArchiveResource;
import ch.e2e.builder.compiler.descriptor.RepositoryResource;
import ch.e2e.builder.compiler.descriptor.ResourceList;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.builder.compiler.error.RepositoryError;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class RepositoryTask extends CompileConfigurationTask {

    /**
     * Per-object override of the output archive, keyed by compilable object name; when an object
     * has no entry, the repository's target file for the deployment is used instead.
     */
    private Map<String, File> destFiles = new HashMap<>();

    /**
     * Registering a second file for the same name replaces the first, and the chosen file is used
     * for every deployment of that object.
     */
    public void setDestFile(String compilableObjectName, File file) {
        destFiles.put(compilableObjectName, file);
    }

    public RepositoryTask() {
        super();
    }

    @Override
    protected void propagateErrors() {
        // After the inherited propagation, each object's error handler is serialized with true,
        // whereas executeTask serializes with false after each deployment.
        super.propagateErrors();
        for (CompilableObject compilableObject : getCompilableObjects()) {
            compilableObject.getErrorHandler().serialize(true);
        }
    }

    /**
     * Copies every entry of input whose name is not yet in existingEntries, adding each name to
     * the list as it goes, so an entry repeated later in the same input is also skipped. The
     * source ZipEntry object itself is handed to putNextEntry.
     */
    protected void copyZipEntries(ZipFile input, ZipOutputStream out, List<String> existingEntries) throws IOException {
        Enumeration en = input.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            if (!existingEntries.contains(entry.getName())) {
                existingEntries.add(entry.getName());
                out.putNextEntry(entry);
                FileUtilities.copy(input.getInputStream(entry), out, false);
                out.closeEntry();
            }
        }
    }

    @Override
    public boolean isUpToDate() {
        // Returns false as soon as any object's repository reports it is out of date, and true
        // when every one is current, including when there are no compilable objects.
        for (CompilableObject compilableObject : getCompilableObjects()) {
            if (!getRepository(compilableObject).isUpToDate(compilableObject)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected AbstractErrorHandler executeDependsOnTasks(int dependencyLevel) {
        // Each object's error handler is cleared before the dependency tasks run, so errors they
        // or this task report start from an empty handler.
        for (CompilableObject compilableObject : getCompilableObjects()) {
            compilableObject.getErrorHandler().clear(true, true);
        }
        return super.executeDependsOnTasks(dependencyLevel);
    }

    @Override
    public void executeTask(int dependencyLevel) throws BuildException {
        for (CompilableObject compilableObject : getCompilableObjects()) {
            Repository repository = getRepository(compilableObject);

            for (Deployment deployment : compilableObject.getDeployments()) {
                // A registered destination file takes priority over the repository's target file
                // for this deployment.
                File jarfile = this.destFiles.get(compilableObject.getName());
                if (jarfile == null) {
                    jarfile = repository.getTargetFile(deployment);
                }

                // An old archive is removed before rewriting; if none exists, its parent folders
                // are created so the FileOutputStream below can open the path.
                if (jarfile.exists())
                    jarfile.delete();
                else
                    jarfile.getParentFile().mkdirs();

                ZipOutputStream out = null;

                try {
                    // Names written so far in this archive; every add method checks and extends
                    // this list so that duplicate names are written only once.
                    ArrayList<String> existingEntries = new ArrayList<>();
                    out = new ZipOutputStream(new FileOutputStream(jarfile));
                    // deploy.xml is always the first entry. The putNextEntry for templates/ below
                    // closes it, because ZipOutputStream closes the active entry when a new one
                    // starts.
                    out.putNextEntry(new ZipEntry("deploy.xml"));
                    existingEntries.add("deploy.xml");

                    DomUtilities.serialize(out, repository.getDeployDocument(deployment.getName()), false, false);

                    // The directory entry templates/ is written with no data, and the contents of
                    // the tab file container are copied after it.
                    out.putNextEntry(new ZipEntry("templates/"));
                    existingEntries.add("templates/");
                    File tabfileContainer = repository.getTabfileContainer(deployment.getName());
                    // A missing container does not stop the build. Its absolute path is recorded
                    // as an error on the object's error handler, and the archive is still written.
                    if (tabfileContainer.exists()) {
                        ZipFile tabZipfile = new ZipFile(tabfileContainer);
                        try {
                            copyZipEntries(tabZipfile, out, existingEntries);
                        } finally {
                            try {
                                // Close failures are only logged at finest level, so they neither
                                // hide an exception from the copy nor add an error.
                                tabZipfile.close();
                            } catch (Exception e) {
                                Logging.logger.finest("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                            }
                        }
                    } else {
                        HashMap<String, String> parameters = new HashMap<>();
                        parameters.put("absolute path", tabfileContainer.getAbsolutePath());
                        DefaultCompilerError error = new DefaultCompilerError("error.file.not.found", parameters);
                        compilableObject.getErrorHandler().error(error);
                    }

                    addJavaAndResources(compilableObject, out, deployment, existingEntries);
                    // Libraries get a library.interface entry and an optional asynchronous.trace
                    // copied from a template file in the working folder. Other objects get the
                    // asynchronous trace document from the repository, serialized only when it is
                    // not null.
                    if (compilableObject instanceof Library) {
                        addLibraryInterface(out, existingEntries, compilableObject);

                        File asynchronousTrace = new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), "asynchronous.trace.template");
                        if (asynchronousTrace.exists()) {
                            out.putNextEntry(new ZipEntry("asynchronous.trace"));
                            existingEntries.add("asynchronous.trace");
                            FileUtilities.copy(new FileInputStream(asynchronousTrace), out, false);
                        }
                    } else {
                        // Add asynchronous trace information
                        Document asynchronousTraceInfo = repository.getAsynchronousTraceDocument(deployment.getName());
                        if (asynchronousTraceInfo != null) {
                            out.putNextEntry(new ZipEntry("asynchronous.trace"));
                            existingEntries.add("asynchronous.trace");
                            DomUtilities.serialize(out, asynchronousTraceInfo, false, false);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while writing this deployment is logged and recorded on the
                    // task's error handler instead of being thrown, so the loop goes on with the
                    // next deployment.
                    Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                    Logging.logger.throwing(this.getClass().getName(), "executeTask", e);
                    this.getErrorHandler().error(e);
                } finally {
                    try {
                        out.close();
                    } catch (Exception e) {
                        Logging.logger.finest("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                    }
                    // The archive is deleted when the task's error handler holds any error. Errors
                    // recorded only on the object's handler, such as a missing tab file container,
                    // do not delete it.
                    if (this.getErrorHandler().getErrorCount() > 0) {
                        jarfile.delete();
                    }
                    // Serialized after every deployment, whether it succeeded or failed.
                    compilableObject.getErrorHandler().serialize(false);
                }
            }
        }
    }

    /**
     * Writes entries in a fixed order that sets precedence through existingEntries: own Java and
     * XSLT archives first, then library content, then the merged wrapper jar and add-on jar, and
     * resources last. For example, a resource named java/lib/x.jar is skipped if an archive or
     * library already wrote that name.
     */
    protected void addJavaAndResources(CompilableObject composite, ZipOutputStream out, Deployment deployment, ArrayList<String> existingEntries) throws IOException {
        WrapperJarfileMerger wrapperMerger = new WrapperJarfileMerger();

        // Add java
        addArchives(composite, wrapperMerger, out, existingEntries);

        // Add libraries
        addLibraries(composite, wrapperMerger, out, existingEntries);

        // The merger must be written only after addArchives and addLibraries have given it every
        // wrapper and add-on jar.
        wrapperMerger.addMergedWrapperJarfile(out, existingEntries);
        wrapperMerger.addAddOnJarfile(out, existingEntries);

        // Add resouces
        addResources(deployment, out, existingEntries);
    }

    protected void addArchives(CompilableObject configuration, WrapperJarfileMerger wrapperMerger, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {

        // When the object contains no Java service, no jar files, XSLT archives or XSLT scripts
        // are added, and the merger gets no wrapper or add-on jar from this step.
        if (configuration.containsJavaService()) {
            addJarfiles(configuration, out, existingEntries, wrapperMerger);

            addXarfiles(configuration, out, existingEntries);

            addXSLTScripts(configuration, out, existingEntries);
        }
    }

    protected void addLibraries(CompilableObject configuration, WrapperJarfileMerger wrapperMerger, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {
        // Each library service's repository archive is opened and closed by try-with-resources.
        // Its wrapper.jar and addon.jar are not copied directly; they are extracted to temporary
        // files and handed to the merger, which builds the combined jars later.
        for (LibraryService library : configuration.getLibraries()) {
            try (ZipFile repository = new ZipFile(library.getRepository())) {
                for (Enumeration<? extends ZipEntry> entries = repository.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.getName().equals("java/lib/wrapper.jar")) {
                        // Temporary files are scheduled for deletion at JVM exit rather than right
                        // away, because the merger reads them only when addJavaAndResources writes
                        // the merged jars.
                        File tempWrapper = File.createTempFile("wrapper.jar", ".jar");
                        tempWrapper.deleteOnExit();
                        FileUtilities.copy(repository.getInputStream(entry), new FileOutputStream(tempWrapper));
                        wrapperMerger.addWrapperJar(tempWrapper);
                    } else if (entry.getName().equals("java/lib/addon.jar")) {
                        File tempAddOn = File.createTempFile("addon.jar", ".jar");
                        tempAddOn.deleteOnExit();
                        FileUtilities.copy(repository.getInputStream(entry), new FileOutputStream(tempAddOn));
                        wrapperMerger.addAddOnJar(tempAddOn);
                        // Each library add-on also brings the system add-on jar, found in the
                        // folder named by the system property ch.e2e.builder.system.library.path.
                        File addOnPath = new File(System.getProperty("ch.e2e.builder.system.library.path"), "addon.jar");
                        wrapperMerger.addAddOnJar(addOnPath);
                    } else if ((entry.getName().startsWith("java/lib/") || entry.getName().startsWith("java/resources/") || entry.getName().startsWith("htdocs/") || entry.getName().startsWith("xslt/")
                            || entry.getName().startsWith("resources"))) {
                        // Entries under java/lib/, java/resources/, htdocs/ or xslt/, or whose
                        // names begin with resources, are copied under the same name. Directory
                        // entries and names already written are skipped by addEntry.
                        addEntry(entry, repository, out, existingEntries);
                    }
                }
            }
        }
    }

    private void addJarfiles(CompilableObject configuration, ZipOutputStream out, ArrayList<String> existingEntries, WrapperJarfileMerger wrapperMerger) throws IOException {
        // Jar names from the object are resolved against the jar folder in the settings and
        // written under java/lib/, so a listed foo.jar becomes java/lib/foo.jar.
        File jarfileFolder = getUmlDocument().getSettings().getJarFolder();

        String[] jarfiles = configuration.getJarfilesToDeploy();
        for (String jarfile : jarfiles) {
            addFile(jarfile, jarfileFolder, "java/lib/", out, existingEntries, "error.jarfile.to.deploy.not.found");
        }

        // The system add-on jar is given to the merger whenever the object has a Java service,
        // even when it lists no jar files.
        File addOnPath = new File(System.getProperty("ch.e2e.builder.system.library.path"), "addon.jar");
        wrapperMerger.addAddOnJar(addOnPath);

        addWrapperJar(configuration, wrapperMerger);
    }


    /**
     * Adds the wrapper.jar from the working folder of the composite to the wrapperMerger.
     *
     * @param configuration compilable object with the model
     * @param wrapperMerger the merger that must get the wrapper.jar from the model.
     * @throws IOException
     */
    protected void addWrapperJar(CompilableObject configuration, WrapperJarfileMerger wrapperMerger) throws IOException {
        File workingFolder = configuration.getUmlDocument().getDocumentWorkingFolder();
        File wrapperLibPath = new File(workingFolder, "wrapper/lib");
        File wrapperJar = new File(wrapperLibPath, "wrapper.jar");
        if (wrapperJar.exists()) {
            wrapperMerger.addWrapperJar(wrapperJar);
        }
    }

    private void addXarfiles(CompilableObject configuration, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {
        // XSLT archive names are resolved against the XSLT folder in the settings and written
        // under xslt/lib/.
        String[] xarfiles = configuration.getXarfilesToDeploy();
        File xsltFolder = getUmlDocument().getSettings().getXSLTFolder();
        for (String xarfile : xarfiles) {
            addFile(xarfile, xsltFolder, "xslt/lib/", out, existingEntries, "error.xslt.archive.to.deploy.not.found");
        }
    }

    protected void addResources(Deployment deployment, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {
        ResourceList resources = deployment.getCompilableObject().getResources();
        // The comparator moves RepositoryArchiveResource items ahead of the others, so that
        // through existingEntries an archive resource wins a name clash with any other resource.
        // For example, [file A, archive B] is sorted to [archive B, file A].
        resources.sort((o1, o2) -> {
            if (o1 instanceof RepositoryArchiveResource)
                return -1;
            else if (o2 instanceof RepositoryArchiveResource)
                return 1;
            return 0;
        });

        for (RepositoryResource resource : resources) {
            // Each target entry's key becomes the zip entry name and its value is passed to
            // addFile. An IOException for one entry is recorded on the task's error handler, and
            // the remaining entries are still processed.
            resource.applyToTargetFiles(resourceEntry -> {
                try {
                    ZipEntry entry = new ZipEntry(resourceEntry.getKey());
                    addFile(resourceEntry.getValue(), entry, out, existingEntries, "error.resource.to.deploy.not.found");
                } catch (IOException e) {
                    this.getErrorHandler().error(e);
                }
            }, this.getErrorHandler());
        }
    }

    private void addXSLTScripts(CompilableObject configuration, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {
        // XSLT scripts come from the same XSLT folder as the archives but are placed under
        // xslt/src/.
        String[] xsltScripts = configuration.getXSLTScripts();
        File folder = getUmlDocument().getSettings().getXSLTFolder();
        for (String xsltScript : xsltScripts) {
            addFile(xsltScript, folder, "xslt/src/", out, existingEntries, "error.xslt.script.to.deploy.not.found");
        }
    }

    protected void addFile(String filename, File srcFolder, String zipFolder, ZipOutputStream out, ArrayList<String> existingEntries, String errorCode) throws IOException {
        // The entry name is the zip folder prefix joined directly to the file name, so zipFolder
        // must end with a slash.
        ZipEntry entry = new ZipEntry(zipFolder + filename);
        File file = new File(srcFolder, filename);
        addFile(file, entry, out, existingEntries, errorCode);
    }

    private void addFile(InputStream file, ZipEntry entry, ZipOutputStream out, ArrayList<String> existingEntries, String errorCode) throws IOException {
        // A name that was already written is skipped silently, and the null check and error report
        // happen only for new names.
        if (!existingEntries.contains(entry.getName())) {
            if (file != null) {
                out.putNextEntry(entry);
                FileUtilities.copy(file, out, false);
                existingEntries.add(entry.getName());
                out.closeEntry();
            } else {
                HashMap<String, String> parameter = new HashMap<>();
                // With no file to refer to, the entry name fills the "absolute path" parameter of
                // the error.
                parameter.put("absolute path", entry.getName());
                RepositoryError error = new RepositoryError(errorCode, parameter);
                this.getErrorHandler().error(error);
            }
        }
    }

    /**
     * Same rule as the stream overload: the first writer of a name wins. Here a missing file is
     * reported with its absolute path under the given error code.
     */
    private void addFile(File file, ZipEntry entry, ZipOutputStream out, ArrayList<String> existingEntries, String errorCode) throws IOException {
        if (!existingEntries.contains(entry.getName())) {
            if (file.exists()) {
                out.putNextEntry(entry);
                FileUtilities.copy(new FileInputStream(file), out, false);
                existingEntries.add(entry.getName());
                out.closeEntry();
            } else {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("absolute path", file.getAbsolutePath());
                RepositoryError error = new RepositoryError(errorCode, parameter);
                this.getErrorHandler().error(error);
            }
        }
    }

    private void addEntry(ZipEntry entry, ZipFile from, ZipOutputStream out, ArrayList<String> existingEntries) throws IOException {
        // Only the name is carried into the new ZipEntry, and directory entries are never copied.
        if (!existingEntries.contains(entry.getName()) && !entry.isDirectory()) {
            out.putNextEntry(new ZipEntry(entry.getName()));
            FileUtilities.copy(from.getInputStream(entry), out, false);
            out.closeEntry();
            existingEntries.add(entry.getName());
        }
    }

    @Override
    protected String getCompilerId() {
        // Identifier this task reports to its base class.
        return "repository.create";
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "repository";
    }

    private void addLibraryInterface(ZipOutputStream out, ArrayList<String> existingEntries, CompilableObject library) throws IOException, ParserConfigurationException, SAXException, TransformerException {
        // The interface document is parsed from library.interface in the library's working folder.
        // Its entry is opened without checking existingEntries and is closed explicitly after
        // serialization.
        File interfaceFile = new File(library.getUmlDocument().getDocumentWorkingFolder(), "library.interface");
        out.putNextEntry(new ZipEntry("library.interface"));
        existingEntries.add("library.interface");

        Document libraryInterface = DomUtilities.parse(interfaceFile, false, false, false);
        // The root element's trace attribute is set from the project value trace.state.
        libraryInterface.getDocumentElement().setAttribute("trace", CompilerConstants.getProjectValue("trace.state"));
        // An Import element is added only when the library imports at least one library. It holds
        // one Library child per import, in the order of getLibraries.
        if (library.getLibraries().size() > 0) {
            ArrayList<LibraryInfo> importedLibraries = getImportedLibraries(library.getLibraries());
            Element importElement = libraryInterface.createElement("Import");
            for (LibraryInfo libraryInfo : importedLibraries) {
                Element libraryElement = libraryInterface.createElement("Library");
                libraryElement.setAttribute("name", libraryInfo.name);
                libraryElement.setAttribute("buildID", libraryInfo.buildID);
                libraryElement.setAttribute("version", libraryInfo.version);
                importElement.appendChild(libraryElement);
            }
            libraryInterface.getDocumentElement().appendChild(importElement);
        }
        DomUtilities.serialize(out, libraryInterface, true, false);
        out.closeEntry();
    }

    private ArrayList<LibraryInfo> getImportedLibraries(ArrayList<LibraryService> libraries) throws IOException, ParserConfigurationException, SAXException {
        ArrayList<LibraryInfo> importedLibraries = new ArrayList<>();
        for (LibraryService library : libraries) {
            // Name, build ID and version are read from the attributes library, buildID and version
            // on the root of each imported library's interface.
            Element libraryRoot = library.getLibraryInterface().getDocumentElement();

            LibraryInfo info = new LibraryInfo();
            info.name = libraryRoot.getAttribute("library");
            info.buildID = libraryRoot.getAttribute("buildID");
            info.version = libraryRoot.getAttribute("version");

            importedLibraries.add(info);
        }
        return importedLibraries;
    }

    /**
     * Plain holder that carries one imported library's attributes from getImportedLibraries to
     * addLibraryInterface.
     */
    private class LibraryInfo {
        private String name;
        private String version;
        private String buildID;
    }
}
