/*
 * Builds "*.library.classes.usages.xml" targets from the library's ".library.lrep.idl.xml". The
 * IDL is declared both as a before-source and as a regular source. getSourceSet reads the IDL's
 * import model and adds the usages target of each imported library. Through these added inputs the
 * dependency follows the library import graph.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;

import java.util.HashSet;
import java.util.Set;

public class LibraryClassUsagesTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(".library.classes.usages.xml");
    }

    public LibraryClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".library.classes.usages.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.library.class.usages";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        // The IDL must be available before getSourceSet runs, because getSourceSet looks that
        // source up and reads its imports.
        sourceSet.add(getDestinationFilePathWithoutExtension() + ".library.lrep.idl.xml");
        return sourceSet;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        String sourceId = getDestinationFilePathWithoutExtension() + ".library.lrep.idl.xml";
        sourceSet.add(sourceId);

        // The source registered under this id must implement IDLSource, or the cast throws
        // ClassCastException. If getSource yields null, the next line throws NullPointerException.
        IDLSource source = (IDLSource) getSourceManager().getSource(sourceId);
        IDLImportSource idlImportSource = source.getIDLImportSource();

        for (IDLImportSource imported : idlImportSource.getImportedElements()) {
            // Example: an import named "core" adds "libs/core.library.classes.usages.xml". That id
            // again matches this class's select, so each imported library gets its own usages
            // task.
            sourceSet.add("libs/" + imported.getName() + ".library.classes.usages.xml");
        }

        return sourceSet;
    }
}
