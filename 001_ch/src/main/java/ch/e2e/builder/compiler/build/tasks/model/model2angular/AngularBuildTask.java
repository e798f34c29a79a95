/*
 * Runs an Angular build by sending a REST request to an external compiler service. The call runs
 * on a fixed-size thread pool shared by all Angular build tasks, with a queue limit and a timeout.
 * Subclasses supply the dist folder and may change the root folder, request entity and sources.
 * The outputs are all files found under the dist folder afterwards. The inputs come from the
 * library descriptors in the project's libs folder: each must be handled before this task, and
 * those declaring an Angular package add their .install.npm id to the sources to check.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.base.error.AngularBuildException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.CompilationProperties;
import ch.e2e.builder.compiler.build.tasks.NodeJsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.rest.AngularException;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.rest.AngularProject;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.rest.AngularResult;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.library.LibraryContent;
import ch.e2e.builder.compiler.document.json.library.LibraryContentAngular;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

public abstract class AngularBuildTask extends NodeJsTask {
    /**
     * This key is looked up first as an environment value and then as a compilation property.
     */
    private static final String ANGULAR_BUILD_TASK_XUML_ANGULAR_COMPILER_SERVICE_URL = "AngularBuildTask.xuml.angular.compiler.service.url";
    /**
     * The pool is static, so library and main builds share its threads. The thread count is read
     * once, when the class is initialized, from the environment or else from the compilation
     * properties.
     */
    private static final ThreadPoolExecutor PARALLEL_TASK_THREAD_POOL = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(EnvUtils.get("xuml_parallel_npm_task_number-of-threads",
                    CompilationProperties.getInstance().getInt("xuml_parallel_npm_task_number-of-threads")));

    public AngularBuildTask(final SourceManager sourceManager, final String id, final Client client) {
        super(sourceManager, id, client);
    }

    @Override
    public boolean isUpToDate() {
        // Errors reported by the build service are AngularBuildException and do not force a
        // rebuild. Any other recorded error, such as an IOException from walking the dist folder,
        // makes the task out of date. With no errors, allMatch is true.
        return super.isUpToDate() && this.getErrorHandler()
                .getErrors()
                .stream()
                .allMatch(err -> err instanceof AngularBuildException);
    }

    @Override
    protected Set<String> getDestinationFiles() {
        final Set<String> result = new HashSet<>();
        // The dist folder is resolved against the work folder, and each file is recorded relative
        // to that same folder. A file at WORK/x/dist/app/main.js is recorded as
        // x/dist/app/main.js.
        final Path distPath = this.getSourceManager().getWorkFolder().toPath().resolve(this.getDistFolder());
        // A missing dist folder gives an empty output set.
        if (distPath.toFile().exists()) {
            try (final Stream<Path> pathStream = Files.walk(distPath)) {
                pathStream.filter(path -> !Files.isDirectory(path)).forEach(
                        path -> result.add(this.getSourceManager().getWorkFolder().toPath().relativize(path).toString()));
            } catch (IOException e) {
                // A walk failure is reported, and any files already collected are still returned.
                this.getErrorHandler().error(e);
            }
        }
        return result;
    }

    protected abstract String getDistFolder();

    @Override
    protected String getDestinationFileExtension() {
        return ".build.npm";
    }

    protected String getAngularProjectName() {
        // The project name is the destination name without .build.npm: app-main.build.npm gives
        // app-main.
        return this.getDestinationFileNameWithoutExtension();
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        // Every library descriptor is added as a before-source, so those tasks are handled before
        // this build.
        Set<String> result = super.getBeforeSourceSet();
        result.addAll(this.getLibraryDescriptors());
        return result;
    }

    /**
     * Base folder of the files this task works on. Subclasses override it when
     * they need a different base folder.
     *
     * @return base folder for the task.
     */
    protected String getRootFolder_() {
        return "angular/";
    }

    @Override
    protected Set<String> getSourcesToCheck() {
        final Set<String> result = new HashSet<>();
        // Keeps only descriptors whose content declares an Angular package; a null at any step of
        // the Optional chain drops that library. The source for each id must implement
        // JsonDocumentSource for the cast, and reading the document may run that task. Each kept
        // id maps to ROOT + the name of the folder holding the descriptor + .install.npm, for
        // example angular/core.install.npm.
        getLibraryDescriptors().stream().filter(id -> {
            return Optional.ofNullable(((JsonDocumentSource) this.getSourceManager().getSource(id))
                    .getJsonDocument(LibraryDescriptor.class))
                    .map(LibraryDescriptor::getContent)
                    .map(LibraryContent::getAngular)
                    .map(LibraryContentAngular::getPackage)
                    .isPresent();
        }).map(file -> getRootFolder_() + Paths.get(file).getParent().getFileName().toString() + ".install.npm")
                .forEach(result::add);

        // package.json of the root folder is always checked, even with no libraries.
        result.add(getRootFolder_() + "package.json");
        return result;
    }

    private Set<String> getLibraryDescriptors() {
        try {
            // Lists only the direct entries of the project's libs folder. Each X.library.json
            // becomes the descriptor id for X: core.library.json loses its 13-character suffix and
            // gives core.
            final Path libs = this.getSourceManager().getProjectFolder().toPath().resolve("libs/");
            try (final Stream<Path> pathStream = Files.list(libs)) {
                return pathStream
                        .map(path -> path.getFileName().toString())
                        .filter(filename -> filename.endsWith(".library.json"))
                        .map(filename -> ch.e2e.builder.compiler.build.tasks.constants.Files
                                .libs_LIBRARY__library_descriptor_xml(
                                        filename.substring(0, filename.length() - ".library.json".length())))
                        .collect(Collectors.toSet());
            }
        } catch (Exception ignore) {
            // Any failure, for example a missing libs folder, gives an empty set, which means no
            // library inputs.
            return Collections.emptySet();
        }
    }

    @Override
    protected void executeTask(final int dependencyLevel) throws BuildException {
        Future<?> result = null;
        try {
            // The build is refused before submission when more tasks are already waiting than the
            // configured maximum.
            if (PARALLEL_TASK_THREAD_POOL.getQueue().size() > this.getMaxQueueSize()) {
                throw new BuildException("Parallel tasks queue size exceeded");
            }
            // The calling thread blocks on get until the service call ends or the timeout passes.
            result = PARALLEL_TASK_THREAD_POOL.submit(() -> this.executeRestOperation(dependencyLevel));
            result.get(this.getTimeoutTime(), this.getTimeoutUnit());
        } catch (Exception e) {
            // Refusal, timeout, interruption and failures inside the call all end here. The result
            // is still null if the task was never submitted; otherwise it is cancelled with
            // interruption.
            this.getErrorHandler().error(e);
            Optional.ofNullable(result).ifPresent(r -> r.cancel(true));
        }
    }

    @Override
    protected String getBaseUrl() {
        // An environment value overrides the compilation property.
        return EnvUtils.get(AngularBuildTask.ANGULAR_BUILD_TASK_XUML_ANGULAR_COMPILER_SERVICE_URL,
                this.getCompilationProperty(AngularBuildTask.ANGULAR_BUILD_TASK_XUML_ANGULAR_COMPILER_SERVICE_URL));
    }

    @Override
    protected String getActionPath() {
        return "angular/build";
    }

    @Override
    protected Entity<?> getEntity() {
        // The service gets the absolute path of the angular folder in the work folder, along with
        // the project name.
        String workspacePath = this.getSourceManager().getWorkFolder().toPath().resolve("angular").toAbsolutePath().toString();
        return Entity.json(new AngularProject(workspacePath, this.getAngularProjectName()));
    }

    @Override
    protected void handleResponse(final Response response) {
        // A 200 response carries build output, which is logged with unprintable characters
        // removed. Any other status is read as an AngularException and recorded as an
        // AngularBuildException, which isUpToDate accepts.
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            final AngularResult angularResult = response.readEntity(AngularResult.class);
            this.log(StringUtils.filterUnprintableChars(angularResult.getOutput()));
        } else {
            final AngularException angularException = response.readEntity(AngularException.class);
            final String printableMessage = StringUtils.filterUnprintableChars(angularException.getMessage());
            this.logError(printableMessage);
            this.getErrorHandler().error(new AngularBuildException(new BuildException(printableMessage)));
        }
    }

    @Override
    protected void handleError(final java.lang.Exception e) {
        // Error ANGBUILD001 gets the project name as parameter 0 and the exception message as
        // parameter 1.
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("0", this.getAngularProjectName());
        parameters.put("1", e.getMessage());
        this.getErrorHandler().error(new DefaultCompilerError("ANGBUILD001", parameters));
        this.logError(e);
    }

    protected int getMaxQueueSize() {
        // An environment value overrides the compilation property, as for the thread count and
        // timeout.
        return EnvUtils.get("xuml_parallel_npm_task_max-queue-size",
                CompilationProperties.getInstance().getInt("xuml_parallel_npm_task_max-queue-size"));
    }

    protected int getTimeoutTime() {
        return EnvUtils.get("xuml_parallel_npm_task_timeout-time",
                CompilationProperties.getInstance().getInt("xuml_parallel_npm_task_timeout-time"));
    }

    protected TimeUnit getTimeoutUnit() {
        // The value is parsed with TimeUnit.valueOf, so it must be an exact constant name such as
        // SECONDS; anything else throws IllegalArgumentException.
        return TimeUnit.valueOf(EnvUtils.get("xuml_parallel_npm_task_timeout-unit",
                this.getCompilationProperty("xuml_parallel_npm_task_timeout-unit")));
    }
}
