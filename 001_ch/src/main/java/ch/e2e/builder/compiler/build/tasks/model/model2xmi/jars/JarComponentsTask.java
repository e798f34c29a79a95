/*
 * Writes one XML components document for a single jar, chosen for ids ending in
 * ".jar.components.xml". It depends on exactly one source, "jars/<name>.jar", and takes the Java
 * import source from that jar's importer data. The data model's module is turned into XMI inside
 * an xuml:components/xuml:module wrapper, then serialized to the destination file and kept in
 * memory. Later XSLT tasks read the written file through getXSLTTransformSource, so executeTask
 * must have run before that file holds content.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JarComponentsTask extends CacheAbleTask implements XSLTTransformSource {

    /**
     * Matches on the suffix alone, so any folder prefix is accepted, for example
     * "a/foo.jar.components.xml".
     */
    public static Boolean select(String id) {
        return id.endsWith(".jar.components.xml");
    }

    /**
     * Set only after serialization succeeds, so a failed run leaves the previous value in place.
     */
    private Document result;

    public JarComponentsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".jar.components.xml";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(getSourceId());
        return sourceSet;
    }

    protected String getSourceId() {
        // Built from the destination name with its extension removed, so a destination name foo
        // gives "jars/foo.jar".
        return "jars/" + getDestinationFileNameWithoutExtension() + ".jar";
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // The cast and the lookup of "java.import.source" expect that shape; any other type
            // raises an exception that the catch below reports.
            JarSourceFile jarSource = (JarSourceFile) getSource(getSourceId());
            JavaImportSource javaImportSource = (JavaImportSource) jarSource.getImporterData().getSource("java.import.source");
            Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:components");
            Element components = document.getDocumentElement();
            Element module = document.createElementNS("http://elrorio-group.com/xuml", "xuml:module");
            components.appendChild(module);
            // The XMI conversion receives the target document, the data model's id and the path of
            // the work UML folder under the source manager's work folder.
            module.appendChild(javaImportSource.getDataModel().getModule().toXmi(document, javaImportSource.getDataModel().getModelId(), UmlHelper.getWorkUmlFolder(this.getSourceManager().getWorkFolder()).getPath()));
            DomUtilities.serialize(getDestinationFile(), document, true);
            this.result = document;
        } catch (Exception e) {
            // Failures are passed to the error handler instead of being rethrown, so the task
            // still returns normally.
            this.getErrorHandler().error(e);
        }
    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            return new StreamSource(getDestinationFile());
        } catch (Exception e) {
            // Returns null when the destination file cannot be resolved, so callers must handle a
            // missing source.
            return null;
        }
    }

}
