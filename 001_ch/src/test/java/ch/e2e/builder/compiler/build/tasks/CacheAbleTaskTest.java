/*
 * Exercises build tasks created through a SourceManagerFactory. CopyTask is a CacheAbleTask whose
 * only source is the project file input.txt. Its static runs counter shows whether a fresh source
 * manager runs the task again or finds it up to date. OutputTask starts an external process that
 * writes 200000 bytes to standard output, and the test checks that execute returns instead of
 * blocking on a full pipe.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class CacheAbleTaskTest {

    @TempDir
    Path temp;

    @Test
    void runsOnlyWhenAnInputChanged() throws IOException {
        Path input = Files.createDirectories(temp.resolve("project")).resolve("input.txt");
        Files.writeString(input, "one");

        // runs is static and shared by every CopyTask instance, so it is reset before counting;
        // the first build finds no earlier result and must run once.
        CopyTask.runs = 0;
        build(input.getParent().toFile());
        assertEquals(1, CopyTask.runs);

        // a new compilation finds the task up to date by its hash file
        CopyTask task = build(input.getParent().toFile());
        assertEquals(1, CopyTask.runs);
        assertEquals("one", Files.readString(task.getDestinationFile().toPath()));

        Files.writeString(input, "two");
        // The modification time is moved 10000 ms forward as well as the content being changed, so
        // the new input differs from the stored one in both respects.
        input.toFile().setLastModified(input.toFile().lastModified() + 10_000);
        task = build(input.getParent().toFile());
        // The changed input makes the cached task run a second time, and the destination now holds
        // the new text.
        assertEquals(2, CopyTask.runs);
        assertEquals("two", Files.readString(task.getDestinationFile().toPath()));
    }

    @Test
    void processWithMuchOutputEnds() throws IOException {
        SourceManagerFactory factory = new SourceManagerFactory();
        factory.addTaskFactory(new SimpleTaskFactory(OutputTask.class, 2.0));
        // No source factory is registered here, so only the task factory answers, and OutputTask
        // accepts just the id output.list.
        OutputTask task = (OutputTask) factory.createSourceManager(Files.createDirectories(temp.resolve("project")).toFile()).getSource("output.list");

        // the process writes more to standard output than a pipe holds
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> task.execute());
        // Reaching this line within the 20 s limit shows that the output was drained while the
        // process ran; no errors may be recorded either.
        assertFalse(task.getErrorHandler().hasErrors());
    }

    /**
     * Each call creates a new factory and source manager, so no task object from an earlier build
     * is reused; runs counts across calls.
     */
    private static CopyTask build(File projectFolder) {
        SourceManagerFactory factory = new SourceManagerFactory();
        // The catch-all source factory lets getSource("input.txt") inside executeTask return a
        // FileSource for the project file.
        factory.addSourceFactory(new SimpleSourceFactory(id -> true, ProjectFileSource.class));
        factory.addTaskFactory(new SimpleTaskFactory(CopyTask.class, 2.0));
        CopyTask task = (CopyTask) factory.createSourceManager(projectFolder).getSource("output.txt");
        task.execute();
        assertFalse(task.getErrorHandler().hasErrors());
        return task;
    }

    public static class OutputTask extends ExecuteProcessTask {
        public static Boolean select(String id) {
            return id.equals("output.list");
        }

        public OutputTask(SourceManager sourceManager, String id) {
            super(sourceManager, id);
        }

        @Override
        protected String getCommand() {
            // head copies 200000 zero bytes from /dev/zero, more than a pipe holds, so the test
            // needs a system that provides head and /dev/zero.
            return "head -c 200000 /dev/zero";
        }

        @Override
        protected File getDir() {
            return getSourceManager().getProjectFolder();
        }

        @Override
        protected Set<String> getDestinationFiles() {
            // No destination files, so running the process is the task's only effect.
            return Set.of();
        }

        @Override
        protected void executeTask(int dependencyLevel) {
            // executeProcess gets a fresh, empty AtomicReference; nothing here reads what it holds
            // afterwards.
            executeProcess(new AtomicReference<>());
        }
    }

    public static class CopyTask extends CacheAbleTask {
        /**
         * Counts executeTask calls across all CopyTask instances, which is how the test tells a
         * real run from an up-to-date one.
         */
        static int runs;

        public static Boolean select(String id) {
            return id.equals("output.txt");
        }

        public CopyTask(SourceManager sourceManager, String id) {
            super(sourceManager, id);
        }

        @Override
        protected Set<String> getSourceSet() {
            return new HashSet<>(Set.of("input.txt"));
        }

        @Override
        protected void executeTask(int dependencyLevel) throws BuildException {
            runs++;
            try {
                // The input.txt source is cast to FileSource and its file copied to the task's
                // destination file; an IOException is wrapped in BuildException, the type
                // executeTask may throw.
                writeToDestinationFile(((FileSource) getSource("input.txt")).getFile());
            } catch (IOException e) {
                throw new BuildException(e);
            }
        }
    }
}
