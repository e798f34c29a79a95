/*
 * Finds generated TypeScript interface files in the Angular library project that no current
 * library-exposed form produces, and reports them as outdated. The source set adds the
 * classes-usages document and the form JSON documents, which getOutdatedFiles reads to rebuild the
 * list of expected interface ids. Each interface file not on that list is expanded into its group
 * of companion files.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.project.AngularLibSourcesTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassesUsages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class AngularFormInterfaceProjectCleanTask extends AngularCleanWorkspaceTask {

    public static Boolean select(String id) {
        return id.endsWith("angular-lib/form.interface.clean");
    }

    public AngularFormInterfaceProjectCleanTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // getOutdatedFiles reads this document by the same id, so it must be declared as a source
        // here.
        result.add("dataModel/dataModel.classes.usages.xml");
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(getSourceManager()));
        return result;
    }

    @Override
    protected Set<String> getOutdatedFiles() throws Exception {
        File libFolder = new File(getSourceManager().getWorkFolder(), Folders.angularLib_projects_PROJECT__src_lib(getAngularProjectName()));
        // Without a library folder there is nothing to clean, so an empty set is returned.
        if (libFolder.exists()) {
            XSLTTransformSource classesUsagesSource = (XSLTTransformSource) getSourceManager().getSource("dataModel/dataModel.classes.usages.xml");
            XumlClassesUsages classesUsages = XSLTTransformSource.getJsonDocument(classesUsagesSource, XumlClassesUsages.class);
            Set<String> upToDateInterfaces = new HashSet<>();
            // Only forms flagged as library-exposed add ids to the expected set.
            FormHelper.getXumlForms(getSourceManager()).stream()
                    .filter(XumlForm::getLibraryExposed)
                    .forEach(form -> AngularLibSourcesTask.addFormInterfaceSources(upToDateInterfaces, getAngularProjectName(), form, classesUsages));
            Set<String> result = new HashSet<>();
            // Each found path is made relative to the work folder and uses '/' separators, so it
            // can match the expected ids exactly on any OS.
            Files.walk(libFolder.toPath())
                    .map(Path::toFile)
                    .filter(file -> file.isFile() && file.getName().endsWith(".interface.ts"))
                    .map(file -> getSourceManager().getWorkFolder().toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'))
                    .filter(interfaceId -> upToDateInterfaces.stream().noneMatch(id -> id.equals(interfaceId)))
                    .forEach(interfaceId -> result.addAll(interfaceFileGroup(interfaceId)));
            return result;
        }
        return new HashSet<>();
    }

    /**
     * For "a.interface.ts" the result holds five ids: the file itself, "a.interface.ts.hash",
     * "a.interface.ts.xml", "a.interface.ts.xml.hash" and "a.interface.ts.xml.sources".
     */
    private Set<String> interfaceFileGroup(String id) {
        return new HashSet<String>() {
            {
                add(id);
                add(id + ".hash");
                add(id + ".xml");
                add(id + ".xml" + ".hash");
                add(id + ".xml" + ".sources");
            }
        };
    }

}
