/*
 * Represents a library packaged as a zipped .lrep repository and turns it into model elements for
 * the compiler. It is built either from a repository file, by reading its interface XML, or from
 * an already parsed Library element. In both cases the nested Library entries become lightweight
 * imported Library instances. Each instance also fixes its copy path under the project's libs
 * folder. Later, createProxyComponents places a cached proxy component and a deployment element
 * for the library into the data model under a Libraries package.
 */
package ch.e2e.builder.compiler.library;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.importer.library.LibraryDataModel;
import ch.e2e.builder.compiler.tools.TraceState;
import ch.e2e.builder.compiler.uml.BridgeComponent;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.DeploymentElement;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * a library which is referenced by an e2e bridge library file.
 * the file has the extension .lrep which is a zip file. The zipfile contains
 * a file library.interface (or module.interface) describing the library:
 *
 * <Library library="libname" buildID="timemillis" version="version" trace="state">
 *     <Library name="imported_lib" buildID="timemillis" version="version"/>
 *     ...
 * </Library>
 */
public class Library extends IDLImportSource {

    /**
     * Opens the zip and parses its interface document, with both boolean flags passed as false.
     * The caller gets the whole Document and reads attributes from its root element.
     */
    public static Document getLibraryInfo(File file) throws IOException, ParserConfigurationException, SAXException {
        ZipFile repository = new ZipFile(file);
        Document libraryInfo;
        // A repository with library.interface uses that entry; any other repository falls back to
        // module.interface.
        if (repository.getEntry("library.interface") != null) {
            libraryInfo = ZipUtilities.getZippedDocumentFromFile(repository, "library.interface", false, false);
        } else {
            libraryInfo = ZipUtilities.getZippedDocumentFromFile(repository, "module.interface", false, false);
        }
        return libraryInfo;
    }

    /**
     * Shared by every instance, so all build dates use the same day.month.year hour:minute
     * pattern.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    /**
     * Location of the repository this instance was read from; the private constructor for imported
     * entries leaves it null.
     */
    private File file;
    /**
     * Where the library is expected inside the current project, as libs/<name>.lrep under the
     * project folder.
     */
    private File projectFile;
    private String version;
    private long buildID;
    /**
     * Numeric trace flag; getTraceProxyComponents shows it through TraceState.getDisplayString,
     * and it stays 0 unless the file constructor parses it or setTraceState is called.
     */
    private int traceState;
    /**
     * Created lazily by getLibraryProxy and reused afterwards.
     */
    private BridgeComponent proxy;

    /**
     * Builds the library from a stored description, where the name comes from the library
     * attribute and the repository path from the file attribute.
     */
    public Library(Element libraryElement, File importFolder, Helpers helpers) {
        super(libraryElement.getAttribute("library"), libraryElement, importFolder, helpers);
        this.version = libraryElement.getAttribute("version");
        // A missing or non-numeric buildID becomes 0, which getDate then shows as the epoch start
        // in the default time zone.
        try {
            this.buildID = Long.parseLong(libraryElement.getAttribute("buildID"));
        } catch (Exception e) {
            buildID = 0L;
        }
        this.file = new File(libraryElement.getAttribute("file"));

        // The copy path depends only on the library name. For example, a library named Orders maps
        // to libs/Orders.lrep in the project folder.
        File libsFolder = new File(E2EBuilderProject.getProjectFolderName(), "libs");
        this.projectFile = new File(libsFolder,getName() + ".lrep");

        readImportedLibraries(libraryElement.getElementsByTagName("Library"));
    }

    /**
     * Builds the library from a repository file. Unlike the element constructor, a missing or
     * non-numeric buildID throws here, while a bad trace value falls back to 0.
     */
    public Library(File file, File importFolder, Helpers helpers) throws IOException, ParserConfigurationException, SAXException {
        super(getLibraryInfo(file).getDocumentElement().getAttribute("library"), getLibraryInfo(file).getDocumentElement(), importFolder, helpers);
        this.file = file;
        this.buildID = Long.parseLong(getIdl().getAttribute("buildID"));
        this.version = getIdl().getAttribute("version");
        try {
            this.traceState = Integer.parseInt(getIdl().getAttribute("trace"));
        } catch (Exception ex) {
            traceState = 0;
        }
        File libsFolder = new File(E2EBuilderProject.getProjectFolderName(), "libs");
        this.projectFile = new File(libsFolder,getName() + ".lrep");
        readImportedLibraries(getIdl().getElementsByTagName("Library"));
    }

    /**
     * Used only for imported-library entries, so these have no repository file and no imported
     * libraries of their own.
     */
    private Library(String name, String version, long buildID, File importFolder, Helpers helpers) {
        super(name, importFolder, helpers);
        this.buildID = buildID;
        this.version = version;

        File libsFolder = new File(E2EBuilderProject.getProjectFolderName(), "libs");
        this.projectFile = new File(libsFolder,name + ".lrep");
    }

    @Override
    protected DataModel createDataModel() {
        return new LibraryDataModel(getName(), getImportFolder(), getHelpers());
    }

    /**
     * Treats buildID as milliseconds since the epoch.
     */
    public String getDate() {
        return dateFormatter.format(new Date(buildID));
    }

    public long getBuildID() {
        return buildID;
    }

    public File getFile() {
        return file;
    }

    public File getProjectFile() {
        return projectFile;
    }


    @Override
    public String getDevelopmentFilename(){
        return projectFile.getName();
    }

    public String getFilename(){
        return file.getName();
    }

    public String getPath() {
        return FileUtilities.getAbsolutePath(file.getParentFile());
    }

    public String getVersion() {
        return version;
    }

    /**
     * Serialises name, version and buildID; path is written only when a repository file is known,
     * so imported entries produce no path attribute.
     */
    public Element toElement(Document ownerDocument) {
        Element library = ownerDocument.createElement("Library");
        library.setAttribute("name", getName());
        if (file != null) {
            library.setAttribute("path", FileUtilities.getAbsolutePath(file));
        }
        library.setAttribute("version", version);
        library.setAttribute("buildID", String.valueOf(buildID));
        return library;
    }

    @Override
    public String toString(){
        return getName();
    }

    public int getTraceState() {
        return traceState;
    }

    public void setTraceState(int traceState) {
        this.traceState = traceState;
    }

    /**
     * Every descendant Library element becomes one imported entry. A non-numeric buildID on any
     * entry throws NumberFormatException, which aborts the enclosing constructor.
     */
    private void readImportedLibraries(NodeList libraries) {
        int length = libraries.getLength();
        for (int i = 0; i < length; i++) {
            Element library = (Element) libraries.item(i);
            String name = library.getAttribute("name");
            long buildID = Long.parseLong(library.getAttribute("buildID"));
            String version = library.getAttribute("version");
            addImportedElement(new Library(name, version, buildID, getImportFolder(), getHelpers()));
        }
    }

    /**
     * The first call creates the proxy from the interface's library attribute and the
     * E2ELibraryProxy stereotype. Its version property is set to null when the interface has no
     * version attribute.
     */
    public BridgeComponent getLibraryProxy(){
        if (proxy == null){
            proxy = new BridgeComponent(getIdl().getAttribute("library"),getHelpers().getStereotypeFactory().getStereotype("E2ELibraryProxy"), getHelpers());
            String version = getIdl().hasAttribute("version") ? getIdl().getAttribute("version") : null;
            proxy.setPropertyValueQuietly("version",version);
        }
        return proxy;
    }

    /**
     * Fetches the Libraries package with the Repository stereotype from the packages factory and
     * attaches it to the components. The cached proxy is moved into that package, and a deployment
     * element with the same name is added next to it.
     */
    @Override
    protected void createProxyComponents(DataModel dataModel, BridgePackage components) {
        String name = getIdl().getAttribute("library");

        BridgeComponent proxy = getLibraryProxy();
        BridgePackage bridgePackage = getHelpers().getPackagesFactory().getPackage(components, "Libraries", getHelpers().getStereotypeFactory().getStereotype("Repository"));
        components.addPackage(bridgePackage);
        proxy.setOwningPackage(bridgePackage);
        dataModel.addElement(proxy);

        DeploymentElement proxyDeployment = new DeploymentElement(name, proxy, getHelpers());
        proxyDeployment.setOwningPackage(bridgePackage);
        // Converts the numeric trace flag to its display string; buildID below stays null when the
        // interface lacks it.
        proxyDeployment.setPropertyValueQuietly("trace", TraceState.getDisplayString(getTraceState()));
        String buildID = getIdl().hasAttribute("buildID") ? getIdl().getAttribute("buildID") : null;
        proxyDeployment.setPropertyValueQuietly("buildID",buildID);
        dataModel.addElement(proxyDeployment);
    }
}
