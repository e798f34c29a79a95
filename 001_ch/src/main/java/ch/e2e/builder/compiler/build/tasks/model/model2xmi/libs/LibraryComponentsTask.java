/*
 * Builds an XML components document for one library's IDL import. It resolves the IDL source
 * through the library IDL map and writes the module's XMI. When the import source is a Library, it
 * also records the library proxy's XMI id and one entry for each E2EJavaPort found in the import
 * component transformation model. The map task is declared as a before-source so that getSourceId
 * can resolve ids. The serialized file is then exposed as an XSLT stream source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libs;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.BridgeComponent;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LibraryComponentsTask extends CacheAbleTask implements XSLTTransformSource {

    /**
     * Matches ids purely by suffix, so "core.library.components.xml" is selected while
     * "core.components.xml" is not.
     */
    public static Boolean select(String id) {
        return id.endsWith(".library.components.xml");
    }

    private Document result;

    public LibraryComponentsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".library.components.xml";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Declaring the map task here makes its source available before getSourceId reads the map.
        Set<String> result = new HashSet<>();
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    private LibraryIdlMapSource getLibraryIdlMapSource() {
        return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    }


    @Override
    protected Set<String> getSourceSet() {
        // The second id shares this task's destination path without extension; addJavaPorts later
        // reads that source's destination file.
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(getSourceId());
        sourceSet.add(getDestinationFilePathWithoutExtension() + ".import.component.xmiTransformationModel.xml");
        return sourceSet;
    }

    protected String getSourceId() {
        // The key is the destination file name without extension; a name with no map entry yields
        // null, so getSource then receives a null id.
        return getLibraryIdlMapSource().getLibraryIdlMap().getMap().get(getDestinationFileNameWithoutExtension());
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {

            IDLSource idlSource = (IDLSource) getSource(getSourceId());
            IDLImportSource idlImportSource = idlSource.getIDLImportSource();

            Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:components");
            Element components = document.getDocumentElement();

            Element module = document.createElementNS("http://elrorio-group.com/xuml", "xuml:module");
            components.appendChild(module);
            // The module XMI is generated from the imported data model, using its model id and the
            // work UML folder path.
            module.appendChild(idlImportSource.getDataModel().getModule().toXmi(document, idlImportSource.getDataModel().getModelId(), UmlHelper.getWorkUmlFolder(getSourceManager().getWorkFolder()).getPath()));

            Element library = document.createElementNS("http://elrorio-group.com/xuml", "xuml:library");
            components.appendChild(library);
            // Only Library imports get a proxy and Java ports; any other import leaves the library
            // element empty.
            if (idlImportSource instanceof Library) {

                Element libraryProxy = document.createElementNS("http://elrorio-group.com/xuml", "xuml:libraryProxy");
                library.appendChild(libraryProxy);
                BridgeComponent libraryProxyComponent = ((Library) idlImportSource).getLibraryProxy();
                // The reference has the form name.import.xml#xmiId, for example
                // "core.import.xml#P1", pointing into the sibling import file.
                libraryProxy.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getDestinationFileNameWithoutExtension() + ".import.xml" + "#" + libraryProxyComponent.getXmiID());

                // Java port elements are appended to the components root, not inside the library
                // element.
                addJavaPorts(document, components);
            }

            DomUtilities.serialize(getDestinationFile(), document, true);
            result = document;
        } catch (Exception e) {
            // Failures are reported to the error handler instead of being thrown, so the
            // destination file may be left unwritten.
            getErrorHandler().error(e);
        }
    }

    private void addJavaPorts(Document document, Element components) throws Exception {
        File importModelFile = ((CacheAbleTask)getSource(getDestinationFilePathWithoutExtension() +".import.component.xmiTransformationModel.xml")).getDestinationFile();
        Element importModel = DomUtilities.parse(importModelFile, false, false, true).getDocumentElement();
            // Binds the ebp prefix so the XPath below can resolve the profile's stereotype
            // elements.
            Map<String, String> namespaces = new HashMap<String, String>() {
                {
                    put("ebp", "http://e2e.ch/bridge/profile");
                }
            };

            final List<Node> javaPorts = DomUtilities.selectNodes(importModel, "//ebp:E2EJavaPort", namespaces);
            for (Node port : javaPorts) {
                Element javaPortClass = document.createElementNS("http://elrorio-group.com/xuml", "xuml:javaPort");
                components.appendChild(javaPortClass);
                // The DOM getAttribute call returns an empty string when base_Class is absent,
                // which would produce a reference ending in "#".
                String baseClass = ((Element) port).getAttribute("base_Class");
                javaPortClass.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getDestinationFileNameWithoutExtension() + ".import.xml" + "#" + baseClass);
            }

    }

    @Override
    public Source getXSLTTransformSource() {
        // Any failure while getting the destination file makes this method return null instead of
        // a source.
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {

        }
        return null;
    }
}
