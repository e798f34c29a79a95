/*
 * Cleans the generated Angular form folders, keeping one folder per project form; in library mode
 * only forms marked library exposed are kept, so the folders of all other forms are deleted.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularFormProjectCleanTask extends AngularCleanWorkspaceTask {

    public static Boolean select(String id) {
        return id.endsWith("angular/form.clean") || id.endsWith("angular-lib/form.clean");
    }

    public AngularFormProjectCleanTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // Form documents are declared as sources because getUpToDateProjects reads them.
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(getSourceManager()));
        return result;
    }

    @Override
    protected Set<String> getProjectDirectories() {
        // Only the single forms directory is scanned, and its direct subfolders are the per-form
        // folders judged below.
        return Collections.singleton(isLib() ? Folders.angularLib_projects_PROJECT__src_lib__form(getAngularProjectName()) : Folders.angular_projects_PROJECT_src_app_forms(getAngularProjectName()));
    }

    @Override
    protected Set<String> getUpToDateProjects() {
        // Example in library mode: forms A (exposed) and B (not exposed) yield only A's folder, so
        // B's folder under the library forms directory is deleted.
        return FormHelper.getXumlForms(getSourceManager()).stream()
                .filter(form -> isLib() ? form.getLibraryExposed() : true)
                .map(XumlNamed::getName)
                .map(formName -> isLib() ? Folders.angularLib_projects_PROJECT__src_lib__form_FORM(getAngularProjectName(), formName) : Folders.angular_projects_PROJECT_src_app_forms_FORM(getAngularProjectName(), formName))
                .collect(Collectors.toSet());
    }

}
