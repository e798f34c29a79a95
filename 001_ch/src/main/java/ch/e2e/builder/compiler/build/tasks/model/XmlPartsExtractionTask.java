/*
 * Copies selected parts of one XML model into a new document and writes it to the work folder as
 * this task's cached output. executeTask fetches the source named by getSourcePath, which must
 * implement XSLTTransformSource. It runs each XPath from getPartsToExtractXpath against that
 * source's root element, using the prefixes from getNamespaces. Every match is deep-imported into
 * the new document, under a wrapper element when getRootElementName names one. Subclasses supply
 * the path and the XPath set, and getXSLTTransformSource exposes the written file to later
 * transform steps by parsing it again on each call.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.dom.DomUtilities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmlPartsExtractionTask extends CacheAbleTask implements XSLTTransformSource
{

    public XmlPartsExtractionTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".xml";
    }

    @Override
    protected Set<String> getSourceSet ()
    {
        Set<String> result = new HashSet<> ();
        result.add (getSourcePath ());
        return result;
    }

    @Override
    protected void executeTask (int dependencyLevel) throws BuildException
    {
        try
        {
            XSLTTransformSource source = (XSLTTransformSource)getSource (getSourcePath ());
            Node node = XSLTTransformSource.getNode (source.getXSLTTransformSource ());
            // A source may hand back a whole Document or a bare Element; both are reduced to the
            // element the XPaths are evaluated against.
            Element model = (node instanceof Document) ? ((Document)node).getDocumentElement () : (Element)node;

            Document newDocument = DomUtilities.newDocument ();
            Node rootNode = newDocument;

            // With no wrapper name the matches are appended straight to the document, which DOM
            // allows only one element child, so a second matched element makes appendChild throw
            // and the catch below reports it.
            if (getRootElementName () != null)
            {
                rootNode = newDocument.createElement (getRootElementName ());
                newDocument.appendChild (rootNode);
            }

            Map<String, String> namespaces = getNamespaces ();

            // Matches are appended in the iteration order of the XPath set; importNode with deep
            // set to true copies each whole subtree into the new document, leaving the source
            // model unchanged.
            for (String partXpath : getPartsToExtractXpath ())
                for (Node partNote : DomUtilities.selectNodes (model, partXpath, namespaces))
                {
                    Node importedNode = newDocument.importNode (partNote, true);
                    rootNode.appendChild (importedNode);
                }

            // The output path is built from the work folder and the task id, and missing parent
            // folders are created before serializing.
            Path filePath = Paths.get (getSourceManager ().getWorkFolder ().getPath (), getId ());
            Files.createDirectories (filePath.getParent ());
            DomUtilities.serialize (filePath.toFile (), newDocument, true);

        }
        catch (Exception e)
        {
            // Any failure, including a failed cast of the source to XSLTTransformSource, is
            // reported to the error handler instead of propagating.
            getErrorHandler ().error (e);
        }
    }

    protected abstract String getSourcePath ();

    protected abstract Set<String> getPartsToExtractXpath ();

    protected String getRootElementName ()
    {
        return null;
    }

    /**
     * Each call builds a fresh mutable map holding only the xuml prefix, so an override can call
     * super and add further prefixes to the result.
     */
    protected Map<String, String> getNamespaces ()
    {
        Map<String, String> namespaces = new HashMap<> ();
        namespaces.put ("xuml", "http://elrorio-group.com/xuml");
        return namespaces;
    }

    @Override
    public Source getXSLTTransformSource ()
    {
        try
        {
            // Re-parses the destination file on every call; any parse or I/O failure yields null
            // rather than an exception.
            return new DOMSource (DomUtilities.parse (getDestinationFile (), false, false));
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
