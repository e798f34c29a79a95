/*
 * XSLT task that builds a library's component transformation model with transformer
 * "model.xmi.library.component", for ids under "model/library/". Its inputs are project.xml, the
 * data model's resolved-ids model, two models per jar, the alias sources, the components document
 * of each non-compiler library and each jar's components document. The library IDL map is a
 * before-source because getSourceSet reads it to list the libraries, so that map must be built
 * before the source set is requested.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class CompiledLibraryComponentModelTask extends XSLTTask {

    /**
     * Both the prefix and the suffix must match.
     */
    public static Boolean select(String id) {
        return id.startsWith("model/library/") && id.endsWith(".library.component.xmiTransformationModel.xml");
    }

    public CompiledLibraryComponentModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".library.component.xmiTransformationModel.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.library.component";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        // Needed ahead of time because getSourceSet casts and reads this source.
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    private static boolean isNotCompilerLibrary(String libraryName) {
        // Exact name comparison: a library is dropped only if its name equals one of the compiler
        // library names.
        return LibrariesHelper.getCompilerLibrariesNameSet().stream().noneMatch(libraryName::equals);
    }


    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add("project.xml");
        result.add("model/dataModel.xmiTransformationModel.rId.xml");
        // Adds both the transformation model and the module's resolved-ids model for every jar
        // found in the project's jars folder.
        JarsHelper
                .getJarsNameSet(this.getSourceManager())
                .forEach(jarName -> {
                    result.add(Files.jars__JARNAME__jar_xmiTransformationModel_xml(jarName));
                    result.add(Files.jars__JARNAME_module_xmiTransformationModel_rId_xml(jarName));
                });
        result.addAll(AliasesXmiTransformationModelTask.getAliasesSourceSet(this.getSourceManager()));

        ((LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID))
                .getLibraryIdlMap().getMap().keySet()
                .stream()
                .filter(CompiledLibraryComponentModelTask::isNotCompilerLibrary)
                .forEach(libName -> result.add(Files.libs_LIBRARY__LIBRARY_library_components_xml(libName)));

        // The jars folder is scanned again here, so a jar added between the two scans would appear
        // only in this group.
        JarsHelper.getJarsNameSet(this.getSourceManager())
                .forEach(jarName -> result.add(Files.jars__JARNAME_jar_components_xml(jarName)));

        return result;
    }


}
