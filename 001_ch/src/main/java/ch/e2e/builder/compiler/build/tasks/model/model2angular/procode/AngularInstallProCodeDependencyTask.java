/*
 * Installs a library's Angular package with npm into the task directory's node_modules. The
 * library is named by the destination without its ".install.npm" extension. Its descriptor is a
 * declared source and supplies the package name, version and optional file. The expected output is
 * the installed package's package.json, so the result follows the descriptor.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.procode;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularNpmTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.library.LibraryAngularPackage;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class AngularInstallProCodeDependencyTask extends AngularNpmTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.endsWith(".install.npm");
    }

    public AngularInstallProCodeDependencyTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".install.npm";
    }

    @Override
    protected Set<String> getDestinationFiles() {
        var destinationFiles = new HashSet<String>();
        // Output lies under the task directory, e.g. "<dir>/node_modules/my-lib/package.json" for
        // a package named "my-lib".
        destinationFiles.add(getDir().getName() + "/node_modules/" + getPackage().getName() + "/package.json");
        return destinationFiles;
    }

    private LibraryAngularPackage getPackage() {
        return ((JsonDocumentSource) getSourceManager().getSource(getLibraryDescriptor())).getJsonDocument(LibraryDescriptor.class).getContent().getAngular().getPackage();
    }

    @Override
    protected Set<String> getSourceSet() {
        final var sources = super.getSourceSet();
        sources.add(getLibraryDescriptor());
        return sources;

    }


    @Override
    protected String getNpmArguments() {
        final var aPackage = getPackage();
        final String dependency;

        if (Objects.nonNull(aPackage.getFile())) {
            dependency = String.format("file:%s", Paths.get("libraries").resolve(aPackage.getFile()));
        } else {
            dependency = String.format("%s@%s", aPackage.getName(), aPackage.getVersion());
        }
        return "install " + dependency + " --no-save --force";
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        Path nodeModules = getDir().toPath().resolve("node_modules");

        // node_modules is created before npm runs. A failure to create it is ignored, and the npm
        // run still proceeds.
        if (!java.nio.file.Files.exists(nodeModules)) {
            try {
                java.nio.file.Files.createDirectories(nodeModules);
            } catch (IOException ignored) {
            }
        }
        super.executeTask(dependencyLevel);
    }

    private String getLibraryDescriptor() {
        return Files.libs_LIBRARY__library_descriptor_xml(getDestinationFileNameWithoutExtension());
    }


}
