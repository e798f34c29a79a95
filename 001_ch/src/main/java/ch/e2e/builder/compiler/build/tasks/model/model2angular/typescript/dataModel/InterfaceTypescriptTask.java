/*
 * Generates a TypeScript interface XML document for one model class through the interface XSLT
 * transformer, and declares the sources it depends on. The class source id is derived once in the
 * constructor from the destination path, and both dependency sets use it. getBeforeSourceSet names
 * only the class source. getSourceSet then reads that class document and adds a library imports
 * source for each attribute type or general type that points into a library.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.dataModel;

import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularXsltTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;

import java.util.HashSet;
import java.util.Set;

public class InterfaceTypescriptTask extends AngularXsltTask {

    private final String classSourceId;

    public static Boolean select(final String id) {
        return id.endsWith(".interface.ts.xml");
    }

    public InterfaceTypescriptTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
        // Removes the source library path from the destination path without extension, then
        // appends .class.xml to name the matching class source.
        classSourceId = getDestinationFilePathWithoutExtension().replace(getSourceLibPath(), "") + ".class.xml";

    }

    @Override
    protected String getDestinationFileExtension() {
        return ".interface.ts.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.interface";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(classSourceId);
        return result;

    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        result.add(classSourceId);

        // The class source must be a JsonDocumentSource, because the cast fails on any other kind
        // of source.
        final JsonDocumentSource classSource =
                (JsonDocumentSource) getSourceManager().getSource(classSourceId);

        final XumlClass xumlClass = classSource.getJsonDocument(XumlClass.class);
        // attributes typed by a library class depend on that library's imports
        xumlClass.getAttributes().stream()
                .filter(xumlProperty -> xumlProperty.getType() != null
                        && (xumlProperty.getType().contains(".library.json#"))
                )
                .forEach(xumlProperty -> result.add(xumlProperty.getType().substring(0,
                        xumlProperty.getType().indexOf(".library.json#")) + ".library.ts.imports.xml"));

        // For example, a general type "libs/common.library.json#Base" yields
        // "libs/common.library.ts.imports.xml", and the set keeps a library only once even if
        // attributes already added it.
        if (xumlClass.getGeneral() != null && xumlClass.getGeneral().getType() != null
                && xumlClass.getGeneral().getType().contains(".library.json#")) {
            result.add(xumlClass.getGeneral().getType().substring(0,
                    xumlClass.getGeneral().getType().indexOf(".library.json#")) + ".library.ts.imports.xml");

        }
        return result;
    }

}
