/*
 * Declares which library class interface files a library's TypeScript interface depends on, and
 * produces no output itself because executeTask is empty. getBeforeSourceSet first requests the
 * project document and the library's class usages document. getSourceSet then uses the project
 * name to find the Angular library project, and turns each class attribute in the usages document
 * into an interface path under that project's model libs folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.libs;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.dom.DomUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LibraryClass2InterfaceTypescriptTask extends CacheAbleTask {

    public static Boolean select(final String id) {
        return id.endsWith(".library.interface.ts");
    }

    public LibraryClass2InterfaceTypescriptTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".library.interface.ts";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add("project.xml");
        result.add(getLibraryClassesUsagesPath());
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        // Stays empty if any step below throws, so the task then declares no dependencies.
        Set<String> result = new HashSet<>();

        try {
            final XumlProject projectDocument =
                    ((JsonDocumentSource) getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class);
            final String projectName = projectDocument.getName();

            final String libraryProjectName = AngularHelper.getLibraryProjectName(projectName);
            final XSLTTransformSource source = (XSLTTransformSource) getSourceManager().getSource(getLibraryClassesUsagesPath());
            Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
            // The transform result may be a whole Document or a single element, and the XPath
            // needs an element to start from.
            Element model = node instanceof Document
                    ? ((Document) node).getDocumentElement() : (Element) node;

            result = DomUtilities.selectNodes(model, "//xuml:classesUsages/xuml:classUsages/@class"
                    , getNamespaces())
                    .stream()
                    .map(classNode -> classNode.getNodeValue().replace("libs", Folders.angular_projects_PROJECT_src_lib_model_libs(libraryProjectName)) + ".interface.ts")
                    .collect(Collectors.toSet());
        } catch (final Exception e) {
        }

        return result;
    }

    private Map<String, String> getNamespaces() {
        final Map<String, String> namespaces = new HashMap<>();
        // Binds the xuml prefix used in the class usages XPath.
        namespaces.put("xuml", "http://elrorio-group.com/xuml");
        return namespaces;
    }

    @Override
    protected void executeTask(final int dependencyLevel) throws BuildException {
    }

    private String getLibraryClassesUsagesPath() {
        // A destination "common.library.interface.ts" gives
        // "libs/common.library.classes.usages.xml".
        return "libs/" + getDestinationFileNameWithoutExtension() + ".library.classes.usages.xml";
    }

}
