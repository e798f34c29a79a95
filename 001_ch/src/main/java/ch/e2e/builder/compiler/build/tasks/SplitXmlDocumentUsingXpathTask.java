/*
 * Extracts one XPath-selected node from another task's XML output into a file of its own, and
 * exposes a parsed file as a DOM source for later transforms. executeTask loads the source named
 * by getSourcePath, selects a node with getSplitXpathExpression, and writes a copy under the work
 * folder at the path given by the task id. Subclasses supply the source path and the expression.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.dom.DomUtilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SplitXmlDocumentUsingXpathTask extends CacheAbleTask implements XSLTTransformSource {


    public SplitXmlDocumentUsingXpathTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {

        try {
            XSLTTransformSource source = (XSLTTransformSource) getSource(getSourcePath());
            Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
            // A whole document is reduced to its root element before the XPath is evaluated. Any
            // other node that is not an Element fails the cast, which ends as a BuildException.
            Element model = (node instanceof Document) ? ((Document) node).getDocumentElement() : (Element) node;
            Node classNode = DomUtilities.selectNode(model, getSplitXpathExpression(), getNamespaces());
            // When nothing matches, no file is written and the task still completes without error.
            if (Objects.nonNull(classNode)) {
                Path filePath = Paths.get(getSourceManager().getWorkFolder().getPath(), getId());
                Files.createDirectories(filePath.getParent());
                Document newDocument = DomUtilities.newDocument();
                // A deep import copies the node and all its descendants into the new document,
                // which must own any node appended to it.
                Node importedNode = newDocument.importNode(classNode, true);
                newDocument.appendChild(importedNode);
                DomUtilities.serialize(filePath.toFile(), newDocument, true);
            }

        } catch (Exception e) {
            throw new BuildException("Failed to split xml document " + getId(), e);
        }

    }

    protected abstract String getSourcePath();

    protected abstract String getSplitXpathExpression();

    protected Map<String, String> getNamespaces() {
        HashMap<String, String> namespaces = new HashMap<>();
        namespaces.put("xuml", "http://elrorio-group.com/xuml");
        return namespaces;
    }

    @Override
    public Source getXSLTTransformSource() {

        // Any failure while parsing the destination file yields null rather than an exception.
        try {
            return new DOMSource(DomUtilities.parse(getDestinationFile(), false, false));
        } catch (Exception e) {
        }

        return null;
    }
}
