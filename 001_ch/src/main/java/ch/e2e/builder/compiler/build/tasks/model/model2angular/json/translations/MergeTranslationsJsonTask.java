/*
 * Produces the German and English translation files of the main Angular project. For each language
 * it merges that file's base resource with the generated "translations" JSON of the same project.
 * project.xml is declared as a before-source because its project name is needed to build the merge
 * list.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.json.translations;

import ch.e2e.builder.compiler.build.tasks.MergeJsonTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashSet;
import java.util.Set;

public class MergeTranslationsJsonTask extends MergeJsonTask {

    public static Boolean select(String destinationFile) {
        // The file path is used as a regular expression with "(.*)" in place of the project name,
        // so any project matches, but only the language names "de" and "en" do.
        return destinationFile.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(AngularHelper.getMainProjectName("(.*)"), "de")) ||
                destinationFile.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(AngularHelper.getMainProjectName("(.*)"), "en"));
    }

    public MergeTranslationsJsonTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }


    @Override
    protected Set<String> getBeforeSourceSet() {
        var set = new HashSet<String>();
        set.add("project.xml");
        return set;
    }

    private String getProjectName() {
        final var projectDocument = ((JsonDocumentSource) getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class);
        return projectDocument.getName();
    }

    @Override
    protected Set<String> getSourcesToMerge() {
        var set = new HashSet<String>();
        set.add(AngularHelper.getBaseResourceId(getId()));
        // This is the file TranslationsTask selects, here resolved with the real project name read
        // by getProjectName.
        set.add(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(AngularHelper.getMainProjectName(getProjectName()), "translations"));
        return set;
    }
}
