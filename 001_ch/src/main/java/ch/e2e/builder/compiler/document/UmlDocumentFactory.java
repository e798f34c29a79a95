/*
 * Caches UML documents by unique id and keeps a map from source-relative model path to id,
 * persisted in ".xmi.id" in the work folder. A request by file, path, name or id is resolved to an
 * id, creating a new one if needed, and then to a cached or newly built document. Zipped models
 * become UmlZipDocument. Three bundled libraries get fixed ids and are found in folders named by
 * system properties, as a resource next to Models, or under the install root. Before a project
 * opens, clear drops all state, reloads ids from disk and prunes ids whose files are gone.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.builder.base.event.ShowErrorEvent;
import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.models.Models;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipFile;

public class UmlDocumentFactory implements ProjectListener {
    /**
     * Fixed ids for the bundled libraries, so getUmlDocumentById can still recognise them when no
     * path is mapped to them.
     */
    private static final String E2E_BRIDGE_BASE_ID="E2E_BRIDGE_BASE_COMPONENTS";
    private static final String E2E_BRIDGE_PROFILE_ID="E2E_BRIDGE_PROFILE";
    private static final String E2E_PROCESS_TRACING_ID="E2E_PROCESS_TRACING";

    /** File with uniqueIds per uml model. */
    private File idFile;

    /**
     * Maps a uml document path to a file-id. For each different path a different id is used.
     * Key = path relative to the source-folder.
     */
    private HashMap<String, String> uniqueIds;
    /** All loaded documents. */
    private HashMap<String, UmlDocument> documents = new HashMap<>();
    /**
     * True:    changes are automatically written to file.
     * False:   changes are not directly written to file. This mode can be used when
     *          adding several files. This saves many write-operations.
     */
    private boolean saveChangesDirectly = true;

    /** For each document name an id is stored. Key = Document name, Value = unique id. */
    private HashMap<String, String> documentNamesMap = new HashMap<>();
    /**
     * Filled lazily by the find methods; null until first requested, after clear, or when no file
     * could be located.
     */
    private UmlDocument bridgeBaseDocument;
    private UmlDocument bridgeProfileDocument;
    private UmlDocument processTracingDocument;

    private UmlDocumentCompilerSettings settings;


    /**
     * loadIds reads the work folder from settings, so settings must be assigned first; loadIds may
     * turn direct saving off, and it is turned back on here.
     */
    public UmlDocumentFactory(UmlDocumentCompilerSettings settings) {
        this.settings = settings;
        loadIds();
        saveChangesDirectly = true;
    }

    private static File getModelLibrariesFolder() {
        File folder;
        try {
            // A missing property yields ".", which is not a valid URL and throws, so both an
            // absent property and a malformed or undecodable one end in the current directory.
            URL url = new URL(URLDecoder.decode(System.getProperty("ch.e2e.builder.compiler.model.libraries.url", "."), "UTF-8"));
            folder = new File(url.getFile());
        }
        catch (Exception e) {
            folder = new File(".");
        }
        return folder.getAbsoluteFile();
    }

    private static File getProfilesFolder() {
        File folder;
        try {
            URL url = new URL(URLDecoder.decode(System.getProperty("ch.e2e.builder.compiler.profiles.url", "."), "UTF-8"));
            folder = new File(url.getFile());
        }
        catch (Exception e) {
            folder = new File(".");
        }
        return folder.getAbsoluteFile();
    }

    private static String getApplicationHome() {
        // Separators are turned into '/' so the result can be matched against paths normalised the
        // same way in createBridgeDocument.
        return System.getProperty("install.root", ".").replace(File.separatorChar,'/');
    }


    public UmlDocumentCompilerSettings getSettings() {
        return settings;
    }

    /**
     * Returns a UML document for the given file. If the same file was queried before the same document
     * will be returned. This function may fire an event if no compiler settings are assigned yet.
     *
     * @param umlFile an uml file
     * @return the UML document
     */
    public UmlDocument getUmlDocument(File umlFile) {
        String absolutePath = FileUtilities.getAbsolutePath(umlFile);
        return getUmlDocument(absolutePath, umlFile);
    }

    public UmlDocument getUmlDocument(String absolutePath) {
        File umlFile = new File(absolutePath);
        return getUmlDocument(absolutePath, umlFile);
    }

    /**
     * documentNamesMap only knows documents already built by createDocument; any other name is
     * treated as a file relative to the UML source folder.
     */
    public UmlDocument getUmlDocumentByName(String name) {
        String id = this.documentNamesMap.get(name);
        if (id != null)
            return getUmlDocumentById(id);
        else
            return getUmlDocument(new File(this.settings.getUmlSourceFolder(), name));
    }

    /**
     * Resolves from the cache first, then by a reverse search of uniqueIds with relative paths
     * taken against the source folder; an id with no path returns a bundled library for the three
     * fixed ids, otherwise it is logged and null is returned.
     */
    public UmlDocument getUmlDocumentById(String id) {
        UmlDocument umlDocument = documents.get(id);
        if (umlDocument == null) {
            String path = findPath(id);
            if (path == null) {
                if (id.equals(E2E_BRIDGE_BASE_ID)) {
                    findBridgeBaseDocument();
                    return bridgeBaseDocument;
                }
                else if (id.equals(E2E_BRIDGE_PROFILE_ID)) {
                    findBridgeProfileDocument();
                    return bridgeProfileDocument;
                }
                else if (id.equals(E2E_PROCESS_TRACING_ID)) {
                    findProcessTracingDocument();
                    return processTracingDocument;
                }
                else {
                    Logging.logger.fine("No path found for id "+id);
                }
            }
            else {
                File umlFile = new File(path);
                if (! umlFile.isAbsolute())
                    umlFile = new File(this.settings.getUmlSourceFolder(), path);
                umlDocument = createDocument(umlFile, id);
            }
        }
        return umlDocument;
    }


    public boolean isInSrcPath(File file) {
        boolean inPath = false;
        File folder = file.getParentFile();
        // Only the file's ancestors are compared, using File.equals on abstract paths, so the
        // result depends on both paths having the same form.
        while (folder != null && !inPath) {
            inPath = folder.equals(this.settings.getUmlSourceFolder());
            folder = folder.getParentFile();
        }
        return inPath;
    }

    public String getBridgeBaseFileName() {
        if (this.bridgeBaseDocument == null)
            findBridgeBaseDocument();
        // Returns null when no bridge base file could be found.
        return bridgeBaseDocument == null ? null : bridgeBaseDocument.getOriginalFile().getName();
    }

    public UmlDocument getBridgeBaseDocument() {
        if (this.bridgeBaseDocument == null)
            findBridgeBaseDocument();
        return bridgeBaseDocument;
    }

    public String getBridgeProfileFileName() {
        if (this.bridgeProfileDocument == null)
            findBridgeProfileDocument();
        return bridgeProfileDocument == null ? null : bridgeProfileDocument.getOriginalFile().getName();
    }

    public UmlDocument getBridgeProfileDocument() {
        if (this.bridgeProfileDocument == null)
            findBridgeProfileDocument();
        return bridgeProfileDocument;
    }

    public UmlDocument getProcessTracingDocument() {
        if (this.processTracingDocument == null)
            findProcessTracingDocument();
        return this.processTracingDocument;
    }

    private UmlDocument getUmlDocument(String absolutePath, File umlFile) {
        UmlDocument umlDocument = null;

        // Without a source folder an error event is fired and null returned, so callers must
        // handle null.
        if (this.settings.getUmlSourceFolder()==null) {
            EventController.fire(new ShowErrorEvent(this, "No project information found. Have you opened an Elrorio PAS Builder project?"));
        }
        else {
            // Bundled libraries are chosen by a substring of the path, so any path containing one
            // of these names returns the bundled document rather than that file.
            if (absolutePath.contains("E2E Bridge Base"))
                umlDocument = getBridgeBaseDocument();
            else if (absolutePath.contains("E2E Bridge Profile"))
                umlDocument = getBridgeProfileDocument();
            else if (absolutePath.contains("E2E Process Tracing"))
                umlDocument = getProcessTracingDocument();
            else {
                // A file that does not exist gets no id and yields null.
                if (umlFile.exists()) {
                    // May create a new id and, when direct saving is on, write the id file.
                    String id = getUniqueId(absolutePath);
                    umlDocument = documents.get(id);
                    if (umlDocument == null)
                        umlDocument = createDocument(umlFile, id);
                }
            }
        }

        return umlDocument;
    }


    public void remove(UmlDocument document) {
        // Only documents registered by name are removed; the path is converted to the
        // source-relative key form, and the id must be read before its mapping is removed.
        if (documentNamesMap.containsKey(document.getName())) {
            documentNamesMap.remove(document.getName());
            String path = getPath(document.getAbsolutePath());
            String id = uniqueIds.get(path);
            documents.remove(id);
            uniqueIds.remove(path);
            document.clearAll();
        }
    }

    /**
     * Called when the working folder changes.
     *
     * @param workingFolder the new working folder.
     */
    public void reloadIds(File workingFolder) {
        // Setting the map to null is what lets loadIds pass its guard and read the id file again
        // from the settings' work folder.
        uniqueIds = null;
        loadIds();
        saveChangesDirectly = true;
    }

    private void loadIds() {
        File workingFolder = this.settings.getWorkFolder();
        // Runs only when ids are not loaded and a work folder exists; otherwise uniqueIds stays
        // null.
        if (uniqueIds == null && workingFolder != null) {
            // working directory may be null if no working folder has been set (f.e. no library!)
            idFile = new File(workingFolder, ".xmi.id");
            // Direct saving stays off during loading so ids added here are not written one at a
            // time; the constructor, reloadIds and cleanUpReloading turn it back on.
            saveChangesDirectly = false;
            if (uniqueIds == null)
                uniqueIds = new HashMap<>();
            else
                uniqueIds.clear();
            // Cached documents are dropped because their ids may differ from the ones about to be
            // read.
            documents.clear();
            //Load id file.
            File idFile = new File(workingFolder, ".xmi.id");
            try {
                HashMap<String, String> fileIds = UniqueIdService.loadUniqueIds(idFile);
                String path, value;
                for (Iterator iterator = fileIds.keySet().iterator(); iterator.hasNext() ; ) {
                    path = (String)iterator.next();
                    value = fileIds.get(path);
                    // For a bundled library entry the bundled copy is located first; only if that
                    // fails is a document built from the stored path under the fixed id, replacing
                    // the stored value.
                    if (path.contains("E2E Bridge Base")) {
                        findBridgeBaseDocument();
                        if (bridgeBaseDocument == null) {
                            value = E2E_BRIDGE_BASE_ID;
                            bridgeBaseDocument = createBridgeDocument(path, value);
                            if (bridgeBaseDocument != null)
                                uniqueIds.put(path.replace(File.separatorChar, '/'), value);
                        }
                    }
                    else if (path.contains("E2E Bridge Profile")) {
                        findBridgeProfileDocument();
                        if (bridgeProfileDocument == null) {
                            value = E2E_BRIDGE_PROFILE_ID;
                            bridgeProfileDocument = createBridgeDocument(path, value);
                            if (bridgeProfileDocument != null)
                                uniqueIds.put(path.replace(File.separatorChar, '/'), value);
                        }
                    }
                    else if (path.contains("E2E Process Tracing")) {
                        findProcessTracingDocument();
                        if (processTracingDocument == null) {
                            value = E2E_PROCESS_TRACING_ID;
                            processTracingDocument = createBridgeDocument(path, value);
                            if (processTracingDocument != null)
                                uniqueIds.put(path.replace(File.separatorChar, '/'), value);
                        }
                    }
                    else {
                        // Ordinary entries are stored under a source-relative key with '/'
                        // separators.
                        path = getPath(path);
                        uniqueIds.put(path.replace(File.separatorChar, '/'), value);
                    }
                }
            } catch (WrongIDFileVersionException ex) {
                uniqueIds = new HashMap<>();
                idFile.delete();
                FileUtilities.silentDeleteAll(workingFolder);
            }
        }
    }

    /**
     * A bundled library at the stored path is registered only when its '/'-normalised absolute
     * path contains the install root, e.g. "/opt/app/models/E2E Bridge Base.xml.zip" for root
     * "/opt/app"; a copy elsewhere has its bridge XMI file deleted and null is returned.
     */
    private UmlDocument createBridgeDocument(String path, String value) {
        UmlDocument umlDocument = null;
        File bridgeFile = new File(path);
        if (!(bridgeFile.isAbsolute()))
            bridgeFile = new File(this.settings.getUmlSourceFolder(), path);
        // Check only, if unique id is for application home, or the bridge is located in application home:
        String applicationHome = getApplicationHome();
        String absolutePath = FileUtilities.getAbsolutePath(bridgeFile).replace(File.separatorChar, '/');
        if (bridgeFile.exists() && absolutePath.contains(applicationHome)) {
            umlDocument = createDocument(bridgeFile, value);
            // Bundled libraries are keyed by absolute path, unlike the source-relative keys of
            // ordinary documents.
            uniqueIds.put(absolutePath, value);
        }
        else if (bridgeFile.exists()) {
            // No longer use local Bridge-Base file. Old files will be deleted.
            UmlDocument tempDocument = createUmlDocument(bridgeFile, value);
            tempDocument.getBridgeXmiFile().delete();
        }
        return umlDocument;
    }



    public void deleteUmlDocumentFolders(ArrayList<UmlDocument> umlDocuments) {
        // For each document this removes its working folder and the folder named after it under
        // the binaries folder, then calls its delete.
        File binariesFolder = this.settings.getBinaryFolder();
        for (UmlDocument umlDocument : umlDocuments) {
            FileUtilities.silentDeleteDirectory(umlDocument.getDocumentWorkingFolder());
            FileUtilities.silentDeleteDirectory(new File(binariesFolder, umlDocument.getDocumentName()));
            umlDocument.delete();
        }
    }


    /**
     * Returns all files for which a unique id was found.
     */
    public UmlDocument[] getAllDocuments() {
        ArrayList<UmlDocument> documents = new ArrayList<>();
        // Each id goes through getUmlDocumentById, so this may build documents or locate bundled
        // libraries; ids that resolve to nothing are skipped.
        for (String id : this.uniqueIds.values()) {
            UmlDocument document = getUmlDocumentById(id);
            if (document != null)
                documents.add(document);
        }
        UmlDocument[] allDocuments = new UmlDocument[documents.size()];
        documents.toArray(allDocuments);
        return allDocuments;
    }

    private String getUniqueId(String path) {
        // Keys are source-relative with '/' separators; an unseen path gets an id from
        // UniqueIdService, and the ids are written at once only in direct-saving mode.
        path = getPath(path);
        String uniqueId = uniqueIds.get(path.replace(File.separatorChar, '/'));
        if (uniqueId == null) {
            uniqueId = UniqueIdService.createUniqueId(path, uniqueIds);
            if (saveChangesDirectly)
                saveIds();
        }
        return uniqueId;
    }

    private String getPath(String path) {
        File file = new File(path);
        // An absolute path becomes relative to the source folder with any trailing separator
        // removed; a relative path is kept as given, and both end with '/' separators.
        if (file.isAbsolute()) {
            path = FileUtilities.getRelativePath(file, this.settings.getUmlSourceFolder().getAbsoluteFile());
            if (path.endsWith(File.separator))
                path = path.substring(0, path.length()-1);
        }
        return path.replace(File.separatorChar, '/');
    }

    /**
     * Writes the current ids to the id-file.
     */
    public void saveIds() {
        // idFile is set only by loadIds, so ids must have been loaded with a work folder before
        // saving.
        idFile.getParentFile().mkdirs();
        UniqueIdService.saveIds(uniqueIds, idFile);
    }


    public void cleanAll() {
        // The id file is removed first so that the reload inside clear does not read the old ids
        // back.
        File idFile = new File(this.settings.getWorkFolder(), ".xmi.id");
        idFile.delete();
        clear();
    }

    public ArrayList<String> getLibrariesUsingLibrary(Library library) {
        ArrayList<String> result = new ArrayList<>();
        // Only documents already cached are checked; a document's file name is returned when its
        // depends file lists the library document's id among its included files.
        UmlDocument libraryDocument = getUmlDocument(library.getImportModel().getDestination());
        if (libraryDocument != null) {
            UmlDocument umlDocument;
            DependsFile dependencies;
            for(Iterator iterator = documents.values().iterator(); iterator.hasNext();) {
                umlDocument = (UmlDocument)iterator.next();
                dependencies = umlDocument.getDocumentInfo().getDependsFile();
                if (dependencies.getIncludesFiles().containsKey(libraryDocument.getUniqueId()))
                    result.add(umlDocument.getOriginalFile().getName());
            }
        }
        return result;
    }




    /**
     * Of the listener callbacks, only doBeforeProjectOpen does any work.
     */
    public void doBeforeChanging(ProjectEvent event) throws EventExecutionVetoException {
    }



    public void projectSettingsChange(ProjectEvent event) {
    }


    public void doBeforeProjectOpen(ProjectEvent event) {
        // Drops every document and id of the previous project before the new one opens.
        clear();
    }


    public void doAfterProjectOpen(ProjectEvent event) {
    }


    public void projectOpened(ProjectEvent event) {
    }


    public void clear() {
        // Each cached document is cleared before the maps are dropped; uniqueIds is set to null so
        // that loadIds passes its guard and reloads.
        for (UmlDocument umlDocument : documents.values())
            umlDocument.clearAll();

        if (uniqueIds != null) {
            uniqueIds.clear();
            uniqueIds = null;
        }
        documents.clear();
        documentNamesMap.clear();
        bridgeBaseDocument = null;
        bridgeProfileDocument = null;
        processTracingDocument = null;
        loadIds();
        // After cleanup, all models need to be imported. Therefore, we delete all UML library ids, that don't exist on disk.
        // This will cause all unique ids for referenced libraries to be recreated.
        cleanUpReloading();
    }

    /**
     * This method is called, when the uml document ids are loaded again. (For example after project cleanup?)
     * It should delete ids of uml library files, that cannot be found anymore.
     * This will force recreating the ids at the next import.
     */
    public void cleanUpReloading() {
        // Without loaded ids there is nothing to prune.
        if (uniqueIds == null)
            return;
        ArrayList<String> pathsToRemove = new ArrayList<>();
        for (String path : uniqueIds.keySet()) {
            File umlFile = new File(path);
            if (!umlFile.isAbsolute())
                umlFile = new File(this.settings.getUmlSourceFolder(), path);
            // For a model whose file is gone, a temporary document built from the path and its id
            // is used only to delete its working and binary folders.
            if (!umlFile.exists()) {
                String xmiFileId = uniqueIds.get(path);
                if (xmiFileId != null) {
                    UmlDocument document = new UmlDocument(umlFile, xmiFileId, this);
                    deleteUmlDocumentFolders(new ArrayList<>(Arrays.asList(document)));
                    pathsToRemove.add(path);
                }
            }
        }
        // Paths are removed after the loop because removing keys while iterating keySet would
        // throw ConcurrentModificationException.
        for (String path : pathsToRemove) {
            uniqueIds.remove(path);
        }
        // uniqueIds is non-null here only after loadIds has run its body, which also sets idFile,
        // so saving can proceed.
        saveIds();
        saveChangesDirectly = true;
    }

    private UmlDocument createDocument(File umlFile, String id) {
        UmlDocument umlDocument = createUmlDocument(umlFile, id);
        if (umlDocument != null) {
            // Registers by id and by name; a later document with the same name replaces the name
            // mapping.
            documents.put(id, umlDocument);
            documentNamesMap.put(umlDocument.getName(), id);
        }
        return umlDocument;
    }

    private UmlDocument createUmlDocument(File umlFile, String id) {
        UmlDocument umlDocument = null;
        // A zipped model is accepted only if the archive has exactly one entry; more entries or an
        // unreadable archive give null, while other extensions become plain documents unchecked.
        if (umlFile.getName().endsWith(".xml.zip") || umlFile.getName().endsWith(".mdzip")) {
            try (ZipFile zipFile = new ZipFile(umlFile)) {
                if (zipFile.size() == 1)
                    umlDocument = new UmlZipDocument(umlFile, id, this);
            } catch (IOException e) {}
        }
        else
            umlDocument = new UmlDocument(umlFile, id, this);
        return umlDocument;
    }

    private String findPath(String uniqueId) {
        String path = null, id;
        String nextPath;
        // Linear reverse lookup; if several paths share an id, the first one found in hash order
        // wins.
        for (Iterator iterator = this.uniqueIds.keySet().iterator(); iterator.hasNext() && path == null; ) {
            nextPath = (String)iterator.next();
            id = this.uniqueIds.get(nextPath);
            if (id.equals(uniqueId))
                path = nextPath;
        }
        return path;
    }


    private void findBridgeBaseDocument() {
        bridgeBaseDocument = getModelLibrary("E2E Bridge Base", E2E_BRIDGE_BASE_ID);
    }

    private void findProcessTracingDocument() {
        processTracingDocument = getModelLibrary("E2E Process Tracing", E2E_PROCESS_TRACING_ID);
    }

    private void findBridgeProfileDocument() {
        bridgeProfileDocument = getBridgeProfile();
    }

    private UmlDocument getModelLibrary(String fileName, String fileID) {
        UmlDocument result = null;
        // Looks in the model libraries folder first, then searches the install root with
        // BridgeFileFilter and takes the first match.
        File baseFile = getBridgeFile(getModelLibrariesFolder(), fileName);
        if (baseFile == null || !baseFile.exists() && getApplicationHome() != null) {
            // Find Bridge Base file
            BridgeFileFilter baseFileFilter = new BridgeFileFilter(fileName);
            File[] files = FileUtilities.getFileList(getApplicationHome(), baseFileFilter, true);
            baseFile = files == null || files.length == 0 ? null : files[0];
        }
        if (baseFile != null) {
            // The found library is cached under its fixed id and its absolute path is mapped to
            // that id.
            result = createDocument(baseFile, fileID);
            uniqueIds.put(FileUtilities.getAbsolutePath(baseFile), fileID);
        }
        return result;
    }

    public static String getGlobalBridgeBaseFileName() {
        File bridgeBase = getBridgeFile(getModelLibrariesFolder(), "E2E Bridge Base");
        // Falls back to the default zipped name when no file can be produced.
        return bridgeBase == null ? "E2E Bridge Base.xml.zip" : bridgeBase.getName();
    }

    public static String getGlobalBridgeProfileFileName() {
        File bridgeProfile = getBridgeFile(getProfilesFolder(), "E2E Bridge Profile");
        return bridgeProfile == null ? "E2E Bridge Profile.xml.zip" : bridgeProfile.getName();
    }


    /**
     * Tries folder/name.xml, then folder/name.xml.zip, then the name.xml resource next to Models;
     * if that resource cannot become a file, it uses name.xml under the install root, copying the
     * resource there when absent, and returns null if the copy fails.
     */
    private static File getBridgeFile(File folder, String name) {
        File file = null;
        String filename = name + ".xml";
        try {
            file = new File(folder, filename);
            if (!file.exists())
                file = new File(folder, name + ".xml.zip");
        } catch (Exception e) {}
        if (file == null || !file.exists()) {
            URL resourceURL = Models.class.getResource(filename);
            try {
                // Works only when the resource is a plain file on disk; a jar URL gives an opaque
                // URI, the File constructor throws, and the catch branch runs.
                file = new File(resourceURL.toURI().normalize()).getAbsoluteFile();
            }
            catch (Exception e) {
                file = new File(getApplicationHome(), filename);
                if (!file.exists()) {
                    //get bridge base from jar and copy it into bridge-models folder
                    try {
                        FileUtilities.copy(resourceURL.openStream(), new FileOutputStream(file), true);
                    } catch (IOException e1) {
                        return null;
                    }
                }
            }
        }
        return file;
    }


    private UmlDocument getBridgeProfile() {
        UmlDocument result = null;
        // Same search as getModelLibrary, but it starts in the profiles folder and always
        // registers the result under the profile id.
        File profileFile = getBridgeFile(getProfilesFolder(), "E2E Bridge Profile");
        if (profileFile == null || !profileFile.exists()) {
            // Find Bridge Profile file
            BridgeFileFilter profileFileFilter = new BridgeFileFilter("E2E Bridge Profile");
            File[] files = FileUtilities.getFileList(getApplicationHome(), profileFileFilter, true);
            profileFile = files == null || files.length == 0 ? null : files[0];
        }
        if (profileFile != null) {
            result = createDocument(profileFile, E2E_BRIDGE_PROFILE_ID);
            uniqueIds.put(FileUtilities.getAbsolutePath(profileFile), E2E_BRIDGE_PROFILE_ID);
        }
        return result;
    }


    private class BridgeFileFilter implements FileFilter {
        private String name;

        public BridgeFileFilter(String name) {
            this.name = name;
        }

        public boolean accept(File file) {
            // Exact name match ignoring case: "e2e bridge base.XML" is accepted, "E2E Bridge Base
            // v2.xml" is not.
            return file.getName().equalsIgnoreCase(name+".xml.zip") || file.getName().equalsIgnoreCase(name+".xml");
        }
    }

}
