/*
 * Describes a UI resource in the descriptor tree and produces the files it contributes to a build
 * target. applyToTargetFiles first walks the owning UML document and, recursively, every document
 * it includes, passing each file under their "htdocs" folders to a consumer as a name and an open
 * stream. It then asks each child resource to do the same, with archive resources moved to the
 * end. Every name handed out is gathered into one set; a name seen twice raises a compiler warning
 * but is still passed on. In the tree view the resource is a leaf with no children.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DefaultCompilerWarning;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.TreeObject;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class UIResource extends RepositoryResource implements TreeObject {

    /**
     * Shared, stateless filter created once in the static initializer.
     */
    private static HTMLFileFilter htmlFileFilter;

    public UIResource(Element xmlElement, DescriptorElement parent) {
        super(xmlElement, parent);
        readResources(xmlElement, "Resource");
    }

    @Override
    public Object getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndexOfChild(Object object) {
        return 0;
    }

    public boolean isLeaf() {
        return true;
    }

    public int getType() {
        return TypeConstants.UI_RESOURCE;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Set<String> applyToTargetFiles(Consumer<Map.Entry<String, InputStream>> consumer, AbstractErrorHandler errorHandler) throws IOException {
        HashSet<String> result = new HashSet<>();

        // Without an owning UML document no htdocs files are added, but the child resources below
        // are still applied.
        UmlDocument umlDocument = findUmlDocument();
        if (umlDocument != null) {
            applyToHTDOCSFiles(consumer, umlDocument, result, new ArrayList<>(), errorHandler);
        }

        // archives are applied after the plain resources
        ResourceList resources = getResources();
        // Any comparison that involves an archive resource places it after the other resource, so
        // plain resources reach the consumer first.
        resources.sort((o1, o2) -> {
            if (o1 instanceof RepositoryArchiveResource) {
                return 1;
            } else if (o2 instanceof RepositoryArchiveResource) {
                return -1;
            }
            return 0;
        });

        for (RepositoryResource resource : resources) {
            // Each child resource's target names are merged into the same set as the htdocs names.
            result.addAll(resource.applyToTargetFiles(consumer, errorHandler));
        }

        return result;
    }

    /**
     * The including document's own htdocs files are sent only after those of all the documents it
     * includes, which are handled depth-first. checkedDocuments holds the unique ids already
     * visited, so a document included through several paths, or in a cycle, is processed once.
     */
    public void applyToHTDOCSFiles(Consumer<Map.Entry<String, InputStream>> consumer, UmlDocument umlDocument, Set<String> result, ArrayList<String> checkedDocuments, AbstractErrorHandler errorHandler) throws IOException {
        if (!checkedDocuments.contains(umlDocument.getUniqueId())) {
            checkedDocuments.add(umlDocument.getUniqueId());

            HashMap<String, IncludesFile> includesFiles = umlDocument.getDocumentInfo().getDependsFile().getIncludesFiles();
            for (IncludesFile includesFile : includesFiles.values()) {
                UmlDocument includeDocument = umlDocument.getUmlDocumentFactory().getUmlDocumentById(includesFile.getUmlFileID());
                applyToHTDOCSFiles(consumer, includeDocument, result, checkedDocuments, errorHandler);
            }

            File htdocsFolder = new File(umlDocument.getDocumentWorkingFolder(), "htdocs/");
            if (htdocsFolder.exists()) {
                File[] allFiles = FileUtilities.getAllFiles(htdocsFolder, true);

                for (File file : allFiles) {
                    // Target names are built from "htdocs/" plus the file's path relative to the
                    // folder, e.g. css/site.css becomes "htdocs/css/site.css".
                    String name = "htdocs/" + FileUtilities.getRelativePath(file, htdocsFolder);

                    // A name that an earlier document or an earlier call already produced raises a
                    // warning carrying the name, and the file is still handed to the consumer.
                    if (result.contains(name)) {
                        HashMap<String, String> parameter = new HashMap<>();
                        parameter.put("resource.name", name);
                        DefaultCompilerWarning error = new DefaultCompilerWarning("warning.repository.duplicate.ui.resource", parameter);

                        errorHandler.error(error);
                    }
                    // The stream is closed as soon as accept returns, so the consumer must read it
                    // during the call. The name is recorded only after accept completes without an
                    // exception.
                    try (InputStream inputStream = new FileInputStream(file)) {
                        consumer.accept(new AbstractMap.SimpleEntry<>(name, inputStream));
                        result.add(name);
                    }
                }
            }
        }
    }

    /**
     * Walks up the parent chain through repository resources and takes the UML document of the
     * first CompilableObject found; any other kind of parent ends the walk and gives null.
     */
    private UmlDocument findUmlDocument() {
        UmlDocument umlDocument = null;
        DescriptorElement parent = getParent();
        do {
            if (parent instanceof CompilableObject) {
                umlDocument = ((CompilableObject) parent).getUmlDocument();
            } else if (parent instanceof RepositoryResource) {
                parent = ((RepositoryResource) parent).getParent();
            } else {
                parent = null;
            }
        } while (umlDocument == null && parent != null);
        return umlDocument;
    }

    @Override
    protected RepositoryResource createResource(Element node) {
        // Each child resource gets this resource's target folder; archive resources are also told
        // to extract into that folder when it is set.
        RepositoryResource result = super.createResource(node);
        result.setTargetFolder(getTargetFolder());

        if (result instanceof RepositoryArchiveResource && getTargetFolder() != null) {
            ((RepositoryArchiveResource) result).setExtractFolder(getTargetFolder());
        }

        return result;
    }

    protected void printSourceDocument(Document sourceDocument) {
        if (sourceDocument != null) {
            // Writes the document only when the "ch.e2e.builder.development" system property is
            // "true" in any letter case. Failures are printed and not thrown, so this output never
            // stops the compile.
            String development = System.getProperty("ch.e2e.builder.development");
            if ((development != null) && (development.equalsIgnoreCase("true"))) {
                String filename = "uiresource.html2dict";

                try {
                    File developmentDir = new File(System.getProperty("ch.e2e.builder.development.dir"));
                    if (!developmentDir.exists()) {
                        developmentDir.mkdirs();
                    }

                    File file = new File(developmentDir, filename);
                    System.out.println("Writing " + file);

                    DomUtilities.serialize(file, sourceDocument, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Document createHtmlSourceDocument() throws IOException, ParserConfigurationException, SAXException {
        File projectHome = getUmlDocument().getSettings().getProjectFolder();
        File templatesFolder = new File(projectHome, getTemplatesFolder());

        File[] allHtmlFiles = FileUtilities.getFileList(templatesFolder, htmlFileFilter, true);

        Document result = DomUtilities.newDocument("HTMLSources");
        for (File file : allHtmlFiles) {
            Element html = result.createElement("HTMLSource");
            html.setAttribute("filename", FileUtilities.getAbsolutePath(file));

            Document htmlDoc = DomUtilities.parse(file, false, false, false);
            Node importedHtml = result.importNode(htmlDoc.getDocumentElement(), true);

            html.appendChild(importedHtml);
            result.getDocumentElement().appendChild(html);
        }

        return result;
    }

    static {
        htmlFileFilter = new HTMLFileFilter();
    }

    private static class HTMLFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // The ".html" suffix check is case-sensitive, so names such as ".htm" or ".HTML" are
            // not accepted.
            return file.getName().endsWith(".html");
        }
    }
}
