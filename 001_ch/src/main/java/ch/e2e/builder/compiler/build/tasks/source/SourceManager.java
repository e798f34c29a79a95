package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.build.tasks.control.CompileControlFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.stream.Stream;

/**
 * Provides the sources of one compilation of a project folder: project files, class path
 * resources (ids starting with {@link JavaResourceSource#resourceIdPrefix}) and generated
 * files, which are the tasks creating them.
 * <p>
 * Generated files are written to the work folder, a sibling of the project folder named
 * after it with the extension <code>.work</code>.
 */
public class SourceManager {

    /**
     * The priority of factories that do not give one; below the priorities of the module factories.
     */
    public static final Double DEFAULT_PRIORITY = 1.0;

    /**
     * The number of the last compilation started in this JVM.
     */
    private static final AtomicInteger compilations = new AtomicInteger();

    private final File projectFolder;
    private final File workFolder;
    private final LinkedList<SourceFactory> sourceFactories;
    private final LinkedList<TaskFactory> taskFactories;
    private final Set<TaskSourceSetFactory> taskSourceSetFactories;
    private final CompileControl[] compileControls;

    private final Map<String, Source> sources = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Object> customObjects = new HashMap<>();

    /**
     * @param projectFolder the project folder.
     * @param sourceFactories the source factories, by priority descending.
     * @param taskFactories the task factories, by priority descending.
     * @param taskSourceSetFactories the task source set factories.
     */
    public SourceManager(File projectFolder, LinkedList<SourceFactory> sourceFactories, LinkedList<TaskFactory> taskFactories, Set<TaskSourceSetFactory> taskSourceSetFactories) {
        this.projectFolder = projectFolder.getAbsoluteFile();
        this.workFolder = new File(this.projectFolder.getParentFile(), this.projectFolder.getName() + ".work");
        this.workFolder.mkdirs();
        this.sourceFactories = sourceFactories;
        this.taskFactories = taskFactories;
        this.taskSourceSetFactories = taskSourceSetFactories;
        this.compileControls = new CompileControl[] {
            new CompileControlFactory().buildTraceCompileControl(workFolder.toPath(), compilations.incrementAndGet())
        };
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    /**
     * @return the folder of the generated files and caches.
     */
    public File getWorkFolder() {
        return workFolder;
    }

    /**
     * Gets the source of an id; the same id always gives the same source.
     *
     * @param id a path relative to the project folder (project file) or to the work folder (generated file),
     *           or a class path resource with the prefix {@link JavaResourceSource#resourceIdPrefix}.
     * @return the source, or null if there is none for the id.
     */
    public synchronized Source getSource(String id) {
        Source source = sources.get(id);
        // a null id names no source, as the callers expect
        if (source == null && id != null) {
            source = createSource(id);
            if (source != null) {
                sources.put(id, source);
                if (source instanceof Task) {
                    tasks.add((Task) source);
                }
            }
        }
        return source;
    }

    private Source createSource(String id) {
        if (id.startsWith(JavaResourceSource.resourceIdPrefix)) {
            return JavaResourceSource.getResource(id) != null ? new JavaResourceSource(id) : null;
        }
        File file = new File(projectFolder, id);
        if (file.isFile()) {
            // project files win over tasks
            for (SourceFactory sourceFactory : sourceFactories) {
                if (Boolean.TRUE.equals(sourceFactory.matchId(id))) {
                    try {
                        return sourceFactory.createSource(file, this);
                    } catch (Exception e) {
                        Logging.logger.log(Level.SEVERE, "Cannot read source " + id, e);
                        return null;
                    }
                }
            }
        }
        for (TaskFactory taskFactory : taskFactories) {
            if (Boolean.TRUE.equals(taskFactory.matchId(id))) {
                CacheAbleTask task = taskFactory.createTask(id, this);
                if (task != null) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * @return every regular file below the project folder.
     */
    public Stream<Path> getSourceFilesStream() throws IOException {
        return Files.walk(projectFolder.toPath()).filter(Files::isRegularFile);
    }

    /**
     * @return the ids of every regular file below the project folder.
     */
    public Stream<String> getSourceIdsStream() throws IOException {
        return getSourceFilesStream().map(path -> relativize(path.toFile()).replace(File.separatorChar, '/'));
    }

    /**
     * @param file a file below the project folder.
     * @return its path relative to the project folder.
     */
    public String relativize(File file) {
        return projectFolder.toPath().relativize(file.getAbsoluteFile().toPath()).toString();
    }

    /**
     * @param id a task id.
     * @return the task source set factories applying to the id.
     */
    public Stream<TaskSourceSetFactory> getTaskSourceSetFactoryStream(String id) {
        return taskSourceSetFactories.stream().filter(factory -> Boolean.TRUE.equals(factory.select(id)));
    }

    /**
     * @return the compile controls of the tasks; elements may be null.
     */
    public CompileControl[] getCompileControls() {
        return compileControls;
    }

    /**
     * @return the tasks created so far.
     */
    public synchronized List<Task> getTasks() {
        return new ArrayList<>(tasks);
    }

    public synchronized Object getCustomObject(String key) {
        return customObjects.get(key);
    }

    public synchronized void putCustomObject(String key, Object value) {
        customObjects.put(key, value);
    }
}
