/*
 * Lists every file that makes up the Angular library workspace. It adds fixed workspace and
 * project files, then the component files of each form exposed to the library. It also adds
 * interface files for the form's class and for every class reachable from it through the data
 * model's class usages. The before-sources make the usages document and each form's XML available,
 * so getSourceSet can read them.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.project;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassUsage;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassesUsages;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularLibSourcesTask extends AbstractAngularSourcesTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.equals("angular-lib.file.list");
    }

    public AngularLibSourcesTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        final var sources = super.getBeforeSourceSet();
        sources.add("dataModel/dataModel.classes.usages.xml");

        // Each "X.form.json" source id is mapped to "X.form.xml". If listing ids throws, no form
        // documents are added.
        try {
            getSourceManager().getSourceIdsStream()
                    .filter(id -> id.endsWith(".form.json"))
                    .forEach(id -> sources.add(id.replace(".form.json", ".form.xml")));
        } catch (IOException ignored) {
        }
        return sources;
    }


    @Override
    protected Set<String> getSourceSet() {
        var result = super.getSourceSet();

        result.add("angular-lib/angular.json");
        result.add("angular-lib/.gitignore");
        result.add("angular-lib/.npmrc");
        result.add("angular-lib/package.json");
        result.add("angular-lib/tsconfig.json");
        result.add("angular-lib/README.md");
        // The library name, not the main project name from getAngularProjectName, keys these
        // paths.
        String angularProjectName = AngularHelper.getAngularLibName(getProjectName());
        result.add(Files.angularLib_projects_PROJECT_src__publicApi_ts(angularProjectName));
        result.add(Files.angularLib_projects_PROJECT_src_lib__PROJECT_library_module_ts(angularProjectName));

        String resourcePath = Folders.angularLib_projects_PROJECT_(angularProjectName);
        result.add(resourcePath + "ng-package.json");
        result.add(resourcePath + "package.json");
        result.add(resourcePath + "README.md");
        result.add(resourcePath + "tsconfig.lib.json");
        result.add(resourcePath + "tsconfig.lib.prod.json");

        // The usages document is parsed once and passed to every form, so the class walk can
        // follow usages.
        var classesUsagesSource = (XSLTTransformSource) getSourceManager().getSource("dataModel/dataModel.classes.usages.xml");
        var classesUsages = XSLTTransformSource.getJsonDocument(classesUsagesSource, XumlClassesUsages.class);

        try {
            // A form id such as "forms/orders.form.json" becomes the form path "forms/orders". A
            // failed id listing leaves only the fixed files.
            getSourceManager().getSourceIdsStream()
                    .filter(id -> id.endsWith(".form.json"))
                    .forEach(id -> addFormSourcesIfExposed(result, angularProjectName, id.replace(".form.json", ""), classesUsages));
        } catch (IOException ignored) {
        }

        return result;
    }

    public void addFormSourcesIfExposed(Set<String> result, String projectName, String formPath, XumlClassesUsages classesUsages) {
        // Keeps the text after the last slash, e.g. "orders" from "forms/orders". With no slash,
        // lastIndexOf gives -1 and the whole path is kept. The form document is looked up by this
        // name alone.
        String formName = formPath.substring(formPath.lastIndexOf("/") + 1);

        final var xumlForm = ((JsonDocumentSource) sourceManager.getSource(Files.form__FORM_form_xml(formName)))
                .getJsonDocument(XumlForm.class);

        // Forms not exposed to the library contribute nothing, not even interfaces.
        if (xumlForm.getLibraryExposed()) {
            result.add(Files.angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_ts(projectName, formPath, formName));
            result.add(Files.angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_html(projectName, formPath, formName));
            addFormInterfaceSources(result, projectName, xumlForm, classesUsages);
        }
    }

    public static void addFormInterfaceSources(Set<String> result, String projectName, XumlForm xumlForm, XumlClassesUsages classesUsages) {
        // Forms without a class id, or whose id holds no ".class.json", add no interfaces.
        if (xumlForm.getClassId() != null && xumlForm.getClassId().contains(".class.json")) {
            final LinkedList<String> classToAdd = new LinkedList<>();
            // The start class is the id up to ".class.json", so "model/Order.class.json" gives
            // "model/Order".
            classToAdd.add(xumlForm.getClassId().substring(0, xumlForm.getClassId().indexOf(".class.json")));

            // Worklist walk: pop takes from the head and addAll appends at the tail, so classes
            // are visited breadth-first. The check against result doubles as a visited set, shared
            // across forms. A class already listed is not expanded again, so cycles in the usages
            // end.
            while (classToAdd.size() > 0) {
                var classPath = classToAdd.pop();
                // Empty paths and paths pointing into a ".library.json#" are skipped and yield no
                // interface file.
                if (!classPath.equals("") && !classPath.contains(".library.json#") &&
                        !result.contains(Folders.angularLib_projects_PROJECT__src_lib_(projectName) + classPath + ".interface.ts")) {
                    result.add(Folders.angularLib_projects_PROJECT__src_lib_(projectName) + classPath + ".interface.ts");

                    if (classesUsages.getClassUsages() != null) {
                        // Only the first usages entry with a matching class path is followed. If
                        // "model/Order" uses "model/Customer" and "model/Address", both are queued
                        // and each gets its own interface file.
                        classesUsages.getClassUsages().stream()
                                .filter(xumlClassUsages -> xumlClassUsages.getClassPath().equals(classPath))
                                .findFirst()
                                .ifPresent(classUsages -> {
                                    if (classUsages.getClassUsage() != null) {
                                        classToAdd.addAll(classUsages.getClassUsage().stream()
                                                .map(XumlClassUsage::getClassPath)
                                                .collect(Collectors.toList()));
                                    }
                                });
                    }
                }
            }
        }
    }
}
