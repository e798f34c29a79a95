/*
 * Turns one import source (a URL, a File or an in-memory DOM Document) into an IDL document with a
 * subclass-named script, then splits that document into a main import source and its nested
 * imported IDLs. doTransaction merges user, default and previously stored transformation
 * parameters, and then builds the ordered source list in readImportSources. That list is stored in
 * the importer data and kept in a field before control passes to the parent transaction. Errors
 * are caught and reported as events rather than thrown.
 */
package ch.e2e.builder.compiler.document.importer.idl;

import ch.e2e.builder.base.error.BuilderException;
import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.importer.IDLImportTransaction;
import ch.e2e.builder.compiler.document.importer.ImportContainer;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportTools;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.event.SendErrorEvent;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class IDLTransformImportTransaction extends IDLImportTransaction {

    /**
     * The user defined transformation parameters.
     */
    public static final String IDL_IMPORT_PARAMETERS = "idl.import.parameters";

    /**
     * Holds the list built by the last completed pass, with the main source first and the sorted
     * imported sources after it; getIDLSources returns it.
     */
    private ArrayList<IDLImportSource> importSources;

    /**
     * Set only while doTransaction calls itself to re-run with parameters read from an existing
     * destination file. It stops user parameters from overwriting them.
     */
    private boolean reapplyingStoredParameters;

    public IDLTransformImportTransaction(Helpers helpers) {
        super(helpers);
    }

    @Override
    public void doTransaction(ImporterData importerData) {
        try {
            // User parameters are applied only when the value is a Map. They are skipped on the
            // re-run so that the stored parameters just loaded are kept.
            Object parameters = importerData.getSource(IDL_IMPORT_PARAMETERS);
            if (parameters instanceof Map && !reapplyingStoredParameters) {
                for (Object key : ((Map)parameters).keySet()) {
                    putTransformParameter(key.toString(), ((Map)parameters).get(key));
                }
            }

            // Defaults only fill keys that no user or stored parameter has already set.
            Map defaultExtensionsParameters = getDefaultExtensionParameters();
            for (Object key : defaultExtensionsParameters.keySet()) {
                if (getTransformParameter(key.toString()) == null) {
                    putTransformParameter(key.toString(), defaultExtensionsParameters.get(key));
                }
            }

            Document idlDocument;
            String source;
            String sourceKey = getSourceKey();
            String script = getScript();

	    // The toString of the raw source is handed to the XSLT layer before the transform,
	    // whatever the source type.
	    XSLTInput.setImportSource(importerData.getSource(sourceKey).toString());

            if (importerData.getSource(sourceKey) instanceof java.net.URL) {
                URL sourceUrl = (URL)importerData.getSource(sourceKey);
                // Replacing '?' with '.' turns a URL query into something findExtension can read
                // as an extension when the document gives no sourceType. For example,
                // "/api/model?v" becomes "/api/model.v", which yields ".v".
                source = sourceUrl.getFile().replace('?', '.');
                idlDocument = transform(sourceUrl, script, importerData.getFilename() + ".idl");
            } else if (importerData.getSource(sourceKey) instanceof File) {
                File srcFile = (File)importerData.getSource(sourceKey);
                source = srcFile.getName();
                idlDocument = transform(srcFile, script, importerData.getFilename() + ".idl");
            } else {
                // Any source that is neither a URL nor a File is cast to a Document. Here the
                // location can only be read from the transformed result.
                idlDocument = transform((Document)importerData.getSource(sourceKey), script, importerData.getFilename() + ".idl");
                source = idlDocument.getDocumentElement().getAttribute("sourceLocation");
            }
            if (idlDocument != null) {
                String name = idlDocument.getDocumentElement().getAttribute("name");
                // If there is no name attribute, the importer's filename is used as is. Otherwise
                // an extension is appended, so a name "Orders" with sourceType "edmx" becomes
                // "Orders.edmx".
                if (name.length() == 0) {
                    name = importerData.getFilename();
                } else {
                    name += findExtension(source, getSourceType(idlDocument));
                }

                boolean changed = false;
                // A destination file that already exists means this model was imported before, and
                // its saved extension parameters take priority.
                File destination = ImportModel.getDestinationFile(name);
                if (destination.exists()) {
                    Map extensionsParameters = readExtensionsParameters(destination);
                    for (Object key : extensionsParameters.keySet()) {
                        // Each stored parameter that differs from the current value replaces it
                        // and marks the transformation for a re-run.
                        if (!getTransformParameter(key.toString()).equals(extensionsParameters.get(key.toString()))) {
                            putTransformParameter(key.toString(), extensionsParameters.get(key));
                            changed = true;
                        }
                    }
                }
                if (changed) {
                    // On the re-run, user parameters are skipped and the stored values now match
                    // the current ones, so the second pass reaches the else branch. The finally
                    // block resets the flag even if the re-run throws.
                    reapplyingStoredParameters = true;
                    try {
                        doTransaction(importerData);
                    } finally {
                        reapplyingStoredParameters = false;
                    }
                } else {
                    // The list is stored under the subclass key before the parent transaction
                    // runs.
                    importSources = readImportSources(idlDocument, name, isCreateTestModel(importerData));
                    importerData.addSource(getImportSourcesKey(), importSources);
                    super.doTransaction(importerData);
                }
            }
        } catch (Exception e) {
            // The exception is printed, wrapped and passed both to the XSLT error handler and to
            // the event bus. The caller never sees it.
            e.printStackTrace();
            BuilderException error = new BuilderException(e);
            XSLTErrorHandler.getInstance().error(error);
            EventController.fire(new SendErrorEvent(this, error));
        }

    }

    /**
     * Tells the script name.
     * @return the script name.
     */
    @Override
    abstract protected String getScript();

    /**
     * Gets the sourceType attribute from the transformed document.
     * @param edmx2idl the transformed document.
     * @return the sourceType attribute of the document element.
     */
    protected String getSourceType(Document edmx2idl) {
        return edmx2idl.getDocumentElement().getAttribute("sourceType");
    }

    /**
     * Tells the key for a single source.
     * @return the key for a single source.
     */
    abstract protected String getSourceKey();

    /**
     * Tells the key for muliple sources.
     * @return the key for multiple sources.
     */
    abstract protected String getImportSourcesKey();

    /**
     * Returns the import sources read by the last transaction.
     *
     * @param importerData the importer data.
     * @return a list of import elements.
     */
    @Override
    protected ArrayList<IDLImportSource> getIDLSources(ImporterData importerData) {
        return importSources;
    }

    protected abstract IDLImportSource createImportSource(String name, Element idlElement);

    /**
     * Builds the ordered source list. The main IDL goes at index 0 and the imported IDLs follow in
     * the order ImportTools sorts them. The imported IDLs are linked to each other and to the main
     * one through their declared import locations.
     */
    private ArrayList<IDLImportSource> readImportSources(Document idlDocument, String name, boolean createTestModel) {
        HashMap<String, IDLImportSource> importMap = new HashMap<>();
        HashMap<String, String> location2Namespace = new HashMap<>();
        HashMap<String, String> namespace2name = new HashMap<>();

        // remove all imported idls and gather them in the importMap
        NodeList imports = idlDocument.getElementsByTagName("Import");
        // Nested IDLs are gathered only when exactly one Import element exists. Detaching that
        // element keeps the nested IDLs out of the main source's element tree.
        if (imports != null && imports.getLength() == 1) {
            Element importElement = (Element)imports.item(0);
            importElement.getParentNode().removeChild(importElement);
            addImportedIDLs(importElement.getElementsByTagName("IDL"), importMap, location2Namespace, namespace2name);
        }

        // The main source's import links are resolved through findImportSource, and each result is
        // added as it is returned.
        IDLImportSource importSource =  createImportSource(name, idlDocument.getDocumentElement());
        importSource.setCreateTestModel(createTestModel);
        for (String location : importSource.getImportedModels()) {
            IDLImportSource source = findImportSource(location, importMap, location2Namespace, namespace2name);
            importSource.addImportedElement(source);
        }

        ArrayList<IDLImportSource> importSources = new ArrayList<>(importMap.values());
        // each imported element may have more imports in its tree
        for (IDLImportSource source : importSources) {
            for (String location : source.getImportedModels()) {
                IDLImportSource importedSource = findImportSource(location, importMap, location2Namespace, namespace2name);
                if (importedSource != null) {
                    source.addImportedElement(importedSource);
                }
            }
        }

        // sort imported elements
        HashMap<String, ImportContainer> importedIdls = new HashMap<>();
        for (IDLImportSource source : importMap.values()) {
            importedIdls.put(source.getName(), source);
        }
        // Sorting is done on a name-keyed map, so imported sources that share a name collapse into
        // one entry.
        importSources = (ArrayList<IDLImportSource>)ImportTools.getInstance().sortImportedElements(importedIdls);

        // add the 'main' idl in firt place of the sorted map.
        importSources.add(0, importSource);
        return importSources;
    }

    /**
     * The map is keyed by import name, so a direct lookup by location works only when the two
     * coincide. Otherwise the location is mapped to namespace plus extension, and that is mapped
     * to an import name. It returns null if either step finds nothing.
     */
    private IDLImportSource findImportSource(String location, HashMap<String, IDLImportSource> importMap, HashMap<String, String> location2Namespace, HashMap<String, String> namespace2name) {
        IDLImportSource source = importMap.get(location);
        if (source== null) {
            String namespace = location2Namespace.get(location);
            String sourceLocation = namespace2name.get(namespace);
            source = importMap.get(sourceLocation);
        }
        return source;
    }

    /**
     * Fills the three lookup maps from the IDL elements under the Import element. Entries flagged
     * alreadyImported are skipped entirely.
     */
    private void addImportedIDLs(NodeList idlList, HashMap<String, IDLImportSource> importedIdls, HashMap<String, String> location2Namespace, HashMap<String, String> namespace2name) {
        int length = idlList.getLength();
        for (int i = 0; i < length; i++) {
            Element idl = (Element)idlList.item(i);
            // The attribute defaults to false when it is absent.
            boolean alreadyImported = DomUtilities.getBoolean(idl, "alreadyImported", false);
            String sourceLocation = idl.getAttribute("sourceLocation");
            String sourceNamespace = idl.getAttribute("sourceNamespace");
            String type = idl.getAttribute("sourceType");
            if (!alreadyImported) {
                location2Namespace.put(sourceLocation, sourceNamespace + findExtension(sourceLocation, type));
                Document importedIDL = DomUtilities.newDocument();
                // Each IDL element is deep-copied into its own document as the root, so its import
                // source does not share a tree with the main document.
                idl = (Element)importedIDL.importNode(idl, true);
                importedIDL.appendChild(idl);

                // The import name is the name attribute plus the extension. A later IDL with the
                // same name and extension replaces an earlier one in the map.
                String importName = importedIDL.getDocumentElement().getAttribute("name") + findExtension(sourceLocation, type);
                namespace2name.put(sourceNamespace + findExtension(sourceLocation, type), importName);
                IDLImportSource importedModel = createImportSource(importName, importedIDL.getDocumentElement());
                importedIdls.put(importName, importedModel);
            }
        }
    }

    /**
     * Derives an extension for a name. A non-empty type gives '.' + type. Otherwise the text from
     * the last '.' of the location is used, lowercased and cut at any '?'. For example,
     * "svc/Model.EDMX?x=1" gives ".edmx", and a location without a '.' gives "".
     */
    private String findExtension(String sourceLocation, String type) {
        String extension;
        if (type.length() == 0) {
            int index = sourceLocation.lastIndexOf('.');
            if (index == -1) {
                extension = "";
            } else {
                extension = sourceLocation.substring(index).toLowerCase();
                int questionMarkIndex = extension.indexOf('?');
                if (questionMarkIndex != -1) {
                    extension = extension.substring(0, questionMarkIndex);
                }
            }
        } else {
            extension = '.' + type;
        }
        return extension;
    }

}
