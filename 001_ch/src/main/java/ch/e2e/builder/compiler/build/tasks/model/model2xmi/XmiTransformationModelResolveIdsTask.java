/*
 * Reads one module's XMI transformation model and collects the xmi:id values of each depending
 * module and of the bundled base model. It then has XmiTransformationModelHelper rewrite
 * references in the model against those ids, the library IDLs and the Java import data models, and
 * writes a copy with a mountTable and shareTable appended. getBeforeSourceSet names the library
 * IDL map as a prior source, and getSourceSet reads that map to declare the IDL and jar inputs.
 * executeTask does the work and serializes it to the destination file, which
 * getXSLTTransformSource then exposes to later XSLT tasks. Subclasses supply depending modules by
 * overriding getDependingModules.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.XmiTransformationModelHelper;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.builder.compiler.models.Models;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Es gibt Referenzen auf Elemente aus anderen Modulen und Bibliotheken.
 * <p>
 * Die Ids dieser Module werden gesammelt und im Modell aufgelöst; die Module werden im mountTable eingetragen.
 */
public abstract class XmiTransformationModelResolveIdsTask extends CacheAbleTask implements XSLTTransformSource {


    public XmiTransformationModelResolveIdsTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xmiTransformationModel.rId.xml";
    }

    /**
     * The base returns a new mutable empty map so subclasses can call super and put entries keyed
     * by the source id whose model defines the module's ids.
     */
    protected Map<String, Module> getDependingModules() {
        return new HashMap<>();
    }


    //region dependingModules
    private Map<String, Module> dependingModules;

    /**
     * Memoizes getDependingModules for getSourceSet; executeTask calls the uncached method, so a
     * subclass that builds the map from the file system is evaluated again there.
     */
    private Map<String, Module> getCachedDependingModules() {
        if (dependingModules == null) {
            dependingModules = getDependingModules();
        }
        return dependingModules;
    }

    //endregion

    protected String getSourceId() {
        // The input sits beside the destination: for a/b.xmiTransformationModel.rId.xml the path
        // without extension is a/b, giving a/b.xmiTransformationModel.xml.
        return getDestinationFilePathWithoutExtension() + ".xmiTransformationModel.xml";
    }

    //region documents

    private Document result;

    /**
     * The upstream source may yield a whole Document or a single Element; both are reduced to the
     * element that createDocument edits.
     */
    private Element getSourceElement() {
        XSLTTransformSource xsltTransformSource = (XSLTTransformSource) getSource(getSourceId());
        Node node = XSLTTransformSource.getNode(xsltTransformSource.getXSLTTransformSource());
        return node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }


    /**
     * Maps each library name in the library IDL map to the source the SourceManager holds under
     * that library's id, cast to IDLSource.
     */
    private HashMap<String, IDLSource> getLibrariesIDLSources() {
        HashMap<String, IDLSource> result = new HashMap<>();
        getLibraryIdlMapSource().getLibraryIdlMap().getMap().forEach((name, id) -> {
            IDLSource idlSource = result.put(name, (IDLSource) getSourceManager().getSource(id));
        })
        ;
        return result;
    }

    /**
     * Turns each jar name from JarsHelper into a source id, e.g. lib becomes jars/lib.jar;
     * getSourceSet and getJavaImportDataModels both rely on this form.
     */
    private List<String> getJarFileSourceIds() {
        var data = JarsHelper.getJarsNameSet(getSourceManager());
        return data.stream().map(jarName -> "jars/" + jarName + ".jar").collect(Collectors.toList());
    }

    /**
     * Reads the Java import data model attached to each jar source; IO or missing-annotation
     * failures are rethrown unchecked, and jars with no data model are dropped by the null filter.
     */
    private List<DataModel> getJavaImportDataModels() {

        var dataModels = getJarFileSourceIds().stream().map(jarId -> {
            try {
                JavaImportSource importSource = (JavaImportSource) ((JarSourceFile) getSourceManager().getSource(jarId)).getImporterData().getSource("java.import.source");
                return importSource.getDataModel();
            } catch (AnnotationNotFoundException | IOException e) {
                throw new RuntimeException(e);
            }
        }).filter(Objects::nonNull).collect(Collectors.toList());
        return dataModels;
    }

    /**
     * Everything executeTask reads must be declared here: the module's own model, every depending
     * module's model, every library IDL and every jar.
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(getSourceId());
        result.addAll(getCachedDependingModules().keySet());
        result.addAll(getLibraryIdlMapSource().getLibraryIdlMap().getMap().values());
        result.addAll(getJarFileSourceIds());
        return result;
    }

    /**
     * Gathers every xmi:id attribute anywhere in the document, querying three XMI namespace URIs
     * in turn because a model may use any of them; ids in other namespaces are not collected.
     */
    private ArrayList<String> getModelIds(Element modelElement) throws XPathExpressionException {
        Map<String, String> namespaces = new HashMap<>();

        namespaces.put("xmi", "http://schema.omg.org/spec/XMI/2.1");
        List<Node> selectedElements;
        selectedElements = DomUtilities.selectNodes(modelElement, "//@xmi:id", namespaces);

        // Clearing the map ensures that each query binds the xmi prefix to exactly one URI.
        namespaces.clear();
        namespaces.put("xmi", "http://www.omg.org/spec/XMI/20131001");
        selectedElements.addAll(DomUtilities.selectNodes(modelElement, "//@xmi:id", namespaces));

        namespaces.clear();
        namespaces.put("xmi", "http://schema.omg.org/spec/XMI/20131001");
        selectedElements.addAll(DomUtilities.selectNodes(modelElement, "//@xmi:id", namespaces));

        ArrayList<String> modelIds = new ArrayList<>();
        for (Node element : selectedElements) {
            Attr attr = (Attr) element;
            modelIds.add(attr.getValue());
        }
        return modelIds;
    }

    protected String getModuleName() {
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

    /**
     * The module id is the file name plus its hashCode, e.g. orders.xml gives orders.xml_ followed
     * by the value of "orders.xml".hashCode().
     */
    protected String getModuleId() {
        return getModuleName() + "_" + getModuleName().hashCode();
    }

    /**
     * Any exception, including an unreadable base model resource, goes to the error handler
     * instead of being thrown, and since serializing is the last step no destination file is
     * written in that case.
     */
    @Override
    protected void executeTask(int level) throws BuildException {


        HashMap<Module, ArrayList<String>> modelIds = new HashMap<>();

        try {
            // Keys the xmi:id list of each depending module's model by its Module, so that
            // replaceIdRefs can tie a reference to the module that defines it.
            for (Map.Entry<String, Module> entry : getDependingModules().entrySet()) {
                XSLTTransformSource xsltTransformSource = (XSLTTransformSource) getSource(entry.getKey());
                Node node = XSLTTransformSource.getNode(xsltTransformSource.getXSLTTransformSource());
                Element modelElement = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
                modelIds.put(entry.getValue(), getModelIds(modelElement));
            }


            final Helpers helper = new Helpers();


            // The base model is read from the classpath next to Models, and its ids are registered
            // under a module whose file path is an install-root placeholder; createDocument leaves
            // it out of the mountTable by name.
            InputStream sourceStream = Models.class.getResourceAsStream("E2E Bridge Base.xml");
            Document baseModel = DomUtilities.parse(sourceStream, false, false, true);
            Element modelElement = baseModel.getDocumentElement();
            modelIds.put(helper.getModuleFactory().getModule(new File("/<install.root>/modelLibraries/E2E Bridge Base.xml"), "E2E Bridge Base.xml"), getModelIds(modelElement));
            // The resulting document is kept in the field as well as written to the destination
            // file.
            result = createDocument(getSourceElement(), getModuleName(), getModuleId(), modelIds, new File(getSourceManager().getWorkFolder(), "uml"), getLibrariesIDLSources());

            DomUtilities.serialize(getDestinationFile(), result, true);
        } catch (Exception exception) {
            getErrorHandler().error(exception);
        }


    }

    /**
     * Returns a stream over the written destination file, or null if creating it fails; later
     * tasks turn it into a node through XSLTTransformSource.getNode.
     */
    @Override
    public Source getXSLTTransformSource() {
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mutates src in place by setting its xmi:id and rewriting its references, then deep-copies it
     * into a new document to which the tables are appended.
     */
    protected Document createDocument(Element src, String moduleName, String moduleId, HashMap<Module, ArrayList<String>> modelIds, File srcFolder, HashMap<String, IDLSource> libraryIdls) throws XPathExpressionException {

        src.setAttribute("xmi:id", moduleId);

        // Modules reached through xUML references start the mount list; the depending modules are
        // appended after them.
        List<Module> moduleSet = new ArrayList<>(XmiTransformationModelHelper.replaceXumlIdRefs(src, moduleName, libraryIdls, getErrorHandler()));

        XmiTransformationModelHelper.replaceIdRefs(src, modelIds, getJavaImportDataModels());


        // the base model is not mounted
        final Collection<Module> filteredModules = modelIds.keySet().stream().filter(el -> !el.getName().equals("E2E Bridge Base.xml")).collect(Collectors.toSet());
        moduleSet.addAll(filteredModules);

        Document newDocument = DomUtilities.newDocument();
        Node newNode = newDocument.importNode(src, true);
        newDocument.appendChild(newNode);

        // A mountTable is only added when at least one module is mounted, and sorting by name
        // keeps its order independent of HashMap iteration.
        if (!moduleSet.isEmpty()) {
            Element mountTableElement = newDocument.createElement("mountTable");


            moduleSet.sort(Comparator.comparing(Module::getName));

            for (Module module : moduleSet) {
                // Each mount is built by the module itself against the new module id and the uml
                // work folder path.
                Element mount = module.toXmi(newDocument, src.getAttribute("xmi:id"), srcFolder.getPath());
                mountTableElement.appendChild(mount);
            }

            newDocument.getDocumentElement().appendChild(mountTableElement);
        }

        // A shareTable with a single share entry is always appended; its sharedPackage comes from
        // the xmi:id of the first datamodel/packagedElement below src.
        Element shareTableElement = newDocument.createElement("shareTable");
        Element shareElement = newDocument.createElement("share");
        String sharedPackageId = (String) DomUtilities.evaluate(src, "datamodel/packagedElement/@xmi:id", XPathConstants.STRING);
        shareElement.setAttribute("sharedPackage", sharedPackageId);
        shareTableElement.appendChild(shareElement);
        newDocument.getDocumentElement().appendChild(shareTableElement);

        return newDocument;
    }

    //endregion

}
