/*
 * Packs a library into a ".xlib" archive in the work folder, named from the project name in
 * project.xml. The archive gets "<project>.lrep" from the built library, "library.descriptor.json"
 * and, when the library exposes forms, the Angular library archive and each form's library form
 * JSON. getSourceSet lists the same inputs so that a change to any of them makes the task rebuild.
 * No input folders are scanned, and doFilter keeps only paths with the allowed suffixes.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.BuildLibraryTask;
import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class XlibZipTask extends ZipTask {
    /**
     * select compares with this id for exact equality.
     */
    public static String TASK_ID = "library.build.xlib";

    public static Boolean select(String id) {
        return id.equals(XlibZipTask.TASK_ID);
    }

    public XlibZipTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }


    public XumlProject getProject() {
        // Parses project.xml from its source on every call, and that source must be a JSON
        // document source.
        return ((JsonDocumentSource) this.getSourceManager().getSource("project.xml"))
                .getJsonDocument(XumlProject.class);
    }

    @Override
    protected java.nio.file.Path[] getInputFolderPaths() {
        // An empty array, so the archive contents come only from getInputFiles.
        return new java.nio.file.Path[0];
    }

    @Override
    protected Map<String, File> getInputFiles() {
        // Maps a name to each file that is packed.
        Map<String, File> result = new HashMap<>();

        // The library file is taken from the built library task's destination file, under the
        // project's name with ".lrep".
        result.put(
                this.getProject().getName() + ".lrep",
                ((CacheAbleTask) this.getSourceManager().getSource(BuildLibraryTask.TASK_ID)).getDestinationFile()
        );

        result.put(
                "library.descriptor.json",
                ((CacheAbleTask) this
                        .getSourceManager()
                        .getSource("library/library.descriptor.json")).getDestinationFile()
        );

        // With no exposed forms, the Angular archive and the form JSON entries are left out.
        Set<String> exposedForms = FormHelper.getLibraryForms(this.getSourceManager());

        if (!exposedForms.isEmpty()) {
            final String angularLibArchiveName = AngularHelper.getAngularLibArchiveName(getProject());
            // The archive is read from "angular-lib/dist/<angular lib name>/<archive name>" under
            // the work folder.
            result.put(
                    angularLibArchiveName,
                    new File(
                            getSourceManager().getWorkFolder(),
                            "angular-lib/dist/" +
                                    AngularHelper.getAngularLibName(getProject().getName()) +
                                    "/" +
                                    angularLibArchiveName
                    )
            );
            // Each form's JSON is stored under the name Files gives for the form inside the
            // archive, read from that form's file source.
            exposedForms
                    .forEach(form -> result.put(
                            Files.forms__FORM_library_form_json(form),
                            ((FileSource) this.getSourceManager().getSource(Files.form__FORM_library_form_json(form))).getFile()
                    ));
        }

        return result;
    }

    @Override
    public File getDestinationFile() {
        // Built from the project name, so renaming the project in project.xml changes the output
        // path.
        return new File(
                this.getSourceManager().getWorkFolder(),
                Files.library__PROJECTNAME_xlib(this.getProject().getName())
        );
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xlib";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Before-sources are the inherited source set plus project.xml and the form JSON
        // documents; getSourceSet reads project.xml to name the npm build, so that file must be
        // ready first.
        Set<String> result = super.getSourceSet();
        result.add("project.xml");
        result.addAll(FormHelper.getFormJsonDocumentSourceSet(this.getSourceManager()));
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add("library/library.descriptor.json");
        result.add(BuildLibraryTask.TASK_ID);

        // Uses the same form lookup as getInputFiles, so the declared sources match the packed
        // files.
        Set<String> exposedForms = FormHelper.getLibraryForms(this.getSourceManager());

        if (!exposedForms.isEmpty()) {
            result.add(Files.library__PROJECT_build_npm(AngularHelper.getAngularLibName(getProject().getName())));
            exposedForms
                    .forEach(formName -> result.add(Files.form__FORM_library_form_json(formName)));
        }

        return result;

    }

    /**
     * Suffixes a packed path must end with, for example "library.descriptor.json" matches
     * ".descriptor.json", while "notes.txt" is rejected.
     */
    private final static String[] ALLOWED_EXTENSIONS = {
            ".descriptor.json",
            ".form.json",
            ".lrep",
            ".tgz"
    };

    @Override
    protected boolean doFilter(Path path) {
        final String fileName = path.getFileName().toString();
        // A path is kept only if the parent filter accepts it and its file name ends with one of
        // the allowed suffixes.
        return super.doFilter(path) && Stream
                .of(XlibZipTask.ALLOWED_EXTENSIONS)
                .anyMatch(fileName::endsWith);
    }
}
