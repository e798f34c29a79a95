/*
 * Checks how a SourceManager resolves ids: source factories for project files and classpath
 * resources, task factories for generated files, and which factory wins when several match. The
 * same task object comes back for an id on every request, so each generated file has exactly one
 * task. FirstTask and SecondTask have empty bodies and only show which factory produced a source.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Json2XmlTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class SourceManagerTest {

    @TempDir
    Path temp;

    @Test
    void resolvesProjectFilesResourcesAndTasks() throws IOException {
        File project = Files.createDirectories(temp.resolve("project")).toFile();
        Files.createDirectories(project.toPath().resolve("idl"));
        // A real file at idl/a.xml lets a source factory claim that id before the task factory
        // that would otherwise take any .xml id.
        Files.writeString(project.toPath().resolve("idl/a.xml"), "<a/>");

        SourceManagerFactory factory = new SourceManagerFactory();
        factory.addSourceFactory(new SimpleSourceFactory(XSLTTransformSourceFile.class, 2.0));
        // This factory accepts every id, yet notes.txt, which is not in the project, still
        // resolves to null below.
        factory.addSourceFactory(new SimpleSourceFactory(id -> true, ProjectFileSource.class));
        factory.addTaskFactory(new SimpleTaskFactory(Json2XmlTask.class, 2.0));
        SourceManager sourceManager = factory.createSourceManager(project);

        // a project file wins over the task that selects every .xml id
        assertInstanceOf(XSLTTransformSourceFile.class, sourceManager.getSource("idl/a.xml"));
        // a generated file is its task, the same object on every request
        Source task = sourceManager.getSource("project.xml");
        assertInstanceOf(Json2XmlTask.class, task);
        assertSame(task, sourceManager.getSource("project.xml"));
        // getTasks holds only the one task created for project.xml; the project file and the
        // resource are not tasks.
        assertEquals(1, sourceManager.getTasks().size());

        // The resource: prefix looks up the rest of the id on the classpath; a missing resource
        // gives null rather than an exception.
        assertInstanceOf(JavaResourceSource.class, sourceManager.getSource("resource:ch/e2e/builder/compiler/compiler.properties"));
        assertNull(sourceManager.getSource("resource:ch/e2e/builder/compiler/missing.properties"));
        assertNull(sourceManager.getSource("notes.txt"));

        // The work folder lies outside the project folder, so generated files never mix with
        // project files.
        assertFalse(sourceManager.getWorkFolder().toPath().startsWith(project.toPath()));
    }

    @Test
    void taskFactoriesOfEqualPriorityMatchInRegistrationOrder() {
        SourceManagerFactory factory = new SourceManagerFactory();
        // Both catch-all factories have priority 2.0, so the one registered first wins for "a";
        // the 3.0 factory matches only "b" and beats both there, so a higher priority value is
        // tried first.
        factory.addTaskFactory(new SimpleTaskFactory(id -> true, FirstTask.class, 2.0));
        factory.addTaskFactory(new SimpleTaskFactory(id -> true, SecondTask.class, 2.0));
        factory.addTaskFactory(new SimpleTaskFactory(id -> id.equals("b"), SecondTask.class, 3.0));
        SourceManager sourceManager = factory.createSourceManager(temp.resolve("project").toFile());

        assertInstanceOf(FirstTask.class, sourceManager.getSource("a"));
        assertInstanceOf(SecondTask.class, sourceManager.getSource("b"));
    }

    public static class FirstTask extends CacheAbleTask {
        public FirstTask(SourceManager sourceManager, String id) {
            super(sourceManager, id);
        }

        /**
         * Empty body: these tasks are only created by the factories, never executed.
         */
        @Override
        protected void executeTask(int dependencyLevel) throws BuildException {
        }
    }

    public static class SecondTask extends FirstTask {
        public SecondTask(SourceManager sourceManager, String id) {
            super(sourceManager, id);
        }
    }
}
