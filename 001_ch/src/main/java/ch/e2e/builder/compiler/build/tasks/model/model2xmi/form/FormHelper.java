/*
 * Finds the project's form definitions and reduces them step by step: .form.json files in the
 * project's "form" folder, then source ids, then XumlForm documents taken from the SourceManager's
 * Json2XmlTask entries, then the names of library-exposed forms. Each method builds on the one
 * before it.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.form;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class FormHelper {

    public static Set<File> getFormJsonFiles(SourceManager sourceManager) {
        Set<File> result = new HashSet<>();
        // listFiles yields null when the "form" folder is missing or not a directory, which leaves
        // the result empty; only direct children are scanned, not subfolders.
        File formFolderContent[] = new File(sourceManager.getProjectFolder(), "form").listFiles();
        if (formFolderContent != null) {
            Arrays
                    .stream(formFolderContent)
                    .filter(file -> !file.isDirectory() && file.getPath().endsWith(".form.json"))
                    .forEach(result::add);
        }
        return result;
    }

    public static Set<String> getFormJsonDocumentSourceSet(SourceManager sourceManager) {
        return getFormJsonFiles(sourceManager)
                .stream()
                .map(sourceManager::relativize)
                .map(file -> file.replace(System.getProperty("file.separator"), "/"))
                .map(file -> file.replace(".json", ".xml"))
                .collect(Collectors.toSet());
    }

    public static Set<XumlForm> getXumlForms(SourceManager sourceManager) {
        return getFormJsonDocumentSourceSet(sourceManager)
                .stream()
                .map(id -> (Json2XmlTask) sourceManager.getSource(id))
                .map(task -> task.getJsonDocument(XumlForm.class))
                .collect(Collectors.toSet());
    }

    public static Set<String> getLibraryForms(SourceManager sourceManager) {
        return getXumlForms(sourceManager)
                .stream()
                .filter(XumlForm::getLibraryExposed)
                .map(XumlNamed::getName)
                .collect(Collectors.toSet());
    }
}
