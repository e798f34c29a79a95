/*
 * Runs the "java2xmiMD180" transformation on one resolved-ids library transformation model to
 * produce a UML library file under "uml/" ending ".library.xml".
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class CompiledLibraryXmiTransformationModel2XmiTask extends XSLTTask {
    public static Boolean select(String id) {
        return id.startsWith("uml/") && id.endsWith(".library.xml");
    }

    public CompiledLibraryXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        // Only ".xml" counts as the extension, so the name passed to Files keeps ".library", for
        // example "foo.library".
        return ".xml";
    }

    @Override
    protected boolean isSingleSource() {
        // Single source: the transformation reads just the file named by getSourceId.
        return true;
    }

    protected String getSourceId() {
        return Files.model__library__NAME_xmiTransformationModel_rId_xml(this.getDestinationFileNameWithoutExtension());
    }

    @Override
    protected String getTransformerId() {
        return "java2xmiMD180";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> set = new HashSet<>();
        set.add(getSourceId());
        return set;
    }
}
