/*
 * Angular XSLT task that produces the library descriptor JSON with transformer
 * "model.xmi.library.descriptor", in library mode. Its sources are the inherited ones, the library
 * descriptors, the XML of each library form and the repository sources: the built library, plus
 * the npm build of the Angular library when forms exist. The "buildID" transform parameter joins
 * the hashes of those repository sources, so the descriptor changes whenever one of those builds
 * changes. The set of library forms is computed once and cached on the instance.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.BuildLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularXsltTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LibraryDescriptorTask extends AngularXsltTask {
    public static Boolean select(String id) {
        return id.startsWith("library/") && id.endsWith("library.descriptor.json");
    }

    private Set<String> getLibraryRepositorySources() {
        // Always contains the built library task id.
        Set<String> sources = new HashSet<String>() {{
            add(BuildLibraryTask.TASK_ID);
        }};
        // The npm build of the Angular library is a dependency only when at least one library form
        // exists.
        if (getLibraryFormsSourceSet().size() > 0) {
            sources.add(
                    Files.library__PROJECT_build_npm(AngularHelper.getAngularLibName(getProjectName()))
            );
        }
        return sources;
    }

    private String getBuildID() {
        // Hashes are joined with "-" in the set's iteration order, so hashes h1 and h2 give
        // "h1-h2" or "h2-h1", and the order is not fixed.
        return getLibraryRepositorySources().stream()
                .map(id -> getSourceManager().getSource(id).getHash())
                .collect(Collectors.joining("-"));
    }

    public LibraryDescriptorTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".json";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.library.descriptor";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = super.getBeforeSourceSet();
        // Form JSON documents must exist before this task runs.
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(this.getSourceManager()));
        return result;
    }

    /**
     * Null until the first call to getLibraryFormsSourceSet and reused after that.
     */
    private Set<String> libraryFormsSourceSet;

    private Set<String> getLibraryFormsSourceSet() {
        if(this.libraryFormsSourceSet == null) {
            this.libraryFormsSourceSet =
                    FormHelper
                            .getLibraryForms(this.getSourceManager())
                            .stream()
                            .map(Files::form__FORM_form_xml).collect(Collectors.toSet());
        }
        return this.libraryFormsSourceSet;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // Adds the descriptor sources from LibrariesHelper, called with false.
        result.addAll(LibrariesHelper.getDescriptorsSourceSet(this.getSourceManager(), false));
        result.addAll(getLibraryFormsSourceSet());
        // Also counted as sources, so a change in their hashes, and so in buildID, invalidates the
        // cached output.
        result.addAll(this.getLibraryRepositorySources());
        return result;
    }

    @Override
    protected Boolean isLib() {
        return true;
    }

    @Override
    protected Map<String, Object> getTransformParameters() {
        final Map<String, Object> map = super.getTransformParameters();
        map.put("buildID", this.getBuildID());
        return map;
    }


}
