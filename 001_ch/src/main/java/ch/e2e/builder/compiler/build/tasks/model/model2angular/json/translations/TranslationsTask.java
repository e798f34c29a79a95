/*
 * Generates the main project's "translations" JSON by running the XSLT transformer
 * "model.angular.json.translations" over the form documents of the forms found among the source
 * files. MergeTranslationsJsonTask then uses this output as a merge source for the per-language
 * files.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.json.translations;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class TranslationsTask extends XSLTTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.matches(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(AngularHelper.getMainProjectName("(.*)"), "translations"));
    }

    public TranslationsTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".json";
    }


    @Override
    protected String getTransformerId() {
        return "model.angular.json.translations";
    }

    @Override
    protected Set<String> getSourceSet() {
        var sources = new HashSet<String>();

        try {
            // Each source file named "X.form.json" contributes the form document for "X", so
            // "orders.form.json" gives form "orders". If listing the files throws, the forms
            // collected so far, possibly none, become the sources.
            this.sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName().toString())
                    .filter(path -> path.endsWith(".form.json"))
                    .forEach(path -> sources.add(Files.form__FORM_form_xml(path.replace(".form.json", ""))));
        } catch (Exception ignored) {
        }

        return sources;
    }
}
