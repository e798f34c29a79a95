/*
 * Defines the build task whose target ids end in ".class.usages.xml". select claims those ids. The
 * inherited XSLT machinery gets the transformer id, the destination extension and the one class
 * model input from this class.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ClassUsagesTask extends XSLTTask {

    public static Boolean select(String id) {
        // Matches on the suffix only, so a target in any folder is claimed.
        return id.endsWith(".class.usages.xml");
    }

    public ClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".class.usages.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.class.usages";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        // The only input is the class model that shares this base path, with ".class.xml"
        // appended.
        sourceSet.add(getDestinationFilePathWithoutExtension() + ".class.xml");
        return sourceSet;
    }
}
