package com.elrorio.pas.compiler.cli;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.model.BuildServiceTask;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.util.StringTools;

import com.elrorio.pas.compiler.base.CompilerBaseModule;
import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.dev.module.DevStackModule;
import com.elrorio.pas.compiler.uml.module.UmlCompilerModule;
import com.elrorio.pas.compiler.xuml.module.XumlCompilerModule;
import com.elrorio.pas.module.ModuleManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Command line start of the compiler: registers the compiler modules, creates the source manager of a project
 * folder and executes the given task ids one after the other (default <code>service.build</code>).
 * <p>
 * Usage: <code>CompilerCommandLine &lt;project folder&gt; [task id ...]</code>. The generated files are written to
 * the work folder <code>&lt;project folder&gt;.work</code>; the exit code is 1 if a task reported errors.
 */
public class CompilerCommandLine extends CompilerModule {

    public static void main(String[] args) throws Exception {
        System.exit(run(args, System.out));
    }

    /**
     * Compiles a project.
     *
     * @param args the project folder and the task ids.
     * @param out  receives the errors, warnings and result files.
     * @return 0 without errors, 1 with errors, 2 on a wrong command line.
     */
    public static int run(String[] args, PrintStream out) throws Exception {
        if (args.length == 0) {
            out.println("Usage: CompilerCommandLine <project folder> [task id ...]");
            return 2;
        }
        if (args[0].equals("import")) {
            return ImportCommand.run(args, out);
        }
        if (BridgeCommandLine.COMMANDS.contains(args[0])) {
            return BridgeCommandLine.run(args, out);
        }
        List<String> taskIds = args.length > 1 ? Arrays.asList(args).subList(1, args.length) : List.of(BuildServiceTask.TASK_ID);
        E2EBuilderTranslator.addModuleTranslations("compiler", ResourceBundle.getBundle("ch.e2e.builder.compiler.messages"));

        // the base module exports the shared source manager factory, so it comes first
        ModuleManager moduleManager = new ModuleManager();
        moduleManager.register(new CompilerBaseModule());
        if (taskIds.stream().anyMatch(id -> id.startsWith("dev."))) {
            moduleManager.register(new DevStackModule());
        }
        moduleManager.register(new UmlCompilerModule());
        moduleManager.register(new XumlCompilerModule());
        CompilerCommandLine start = new CompilerCommandLine();
        moduleManager.register(start);

        SourceManager sourceManager = start.sourceManagerFactory.createSourceManager(new File(args[0]));
        int errors = 0;
        for (String taskId : taskIds) {
            Source source = sourceManager.getSource(taskId);
            if (!(source instanceof Task)) {
                out.println("ERROR " + taskId + ": no task has this id");
                errors++;
                continue;
            }
            Task task = (Task) source;
            Map<Path, Long> before = getResultFiles((CacheAbleTask) task, sourceManager.getWorkFolder());
            task.execute();
            AbstractErrorHandler errorHandler = task.getErrorHandler();
            for (BuilderError error : errorHandler.getAllErrorsAndWarnings()) {
                out.println((error instanceof BuilderWarning ? "WARNING " : "ERROR ") + getMessage(error));
            }
            out.println(taskId + ": " + errorHandler.getErrorCount() + " errors, " + errorHandler.getWarningCount() + " warnings");
            Map<Path, Long> after = getResultFiles((CacheAbleTask) task, sourceManager.getWorkFolder());
            after.forEach((path, lastModified) -> {
                if (!lastModified.equals(before.get(path))) {
                    out.println("  " + path);
                }
            });
            errors += errorHandler.getErrorCount();
        }
        return errors == 0 ? 0 : 1;
    }

    private static String getMessage(BuilderError error) {
        String text = E2EBuilderTranslator.getModuleTranslation("compiler", error.getCode());
        return (text == null ? error.getCode() : error.getCode() + ": " + StringTools.replaceProperties(text, error.getParameter()))
                + (error.getSource() == null ? "" : " (" + error.getSource() + ")");
    }

    /**
     * Finds the file of the task or, for a job that writes none of its own (such as <code>service.build</code>),
     * the service repositories in the work folder; those the job wrote are its result files.
     *
     * @return the last change of each file, by file.
     */
    private static Map<Path, Long> getResultFiles(CacheAbleTask task, File workFolder) throws IOException {
        Map<Path, Long> files = new TreeMap<>();
        if (task.getDestinationFile().isFile()) {
            files.put(task.getDestinationFile().toPath(), task.getDestinationFile().lastModified());
            return files;
        }
        Path repository = new File(workFolder, "repository").toPath();
        if (Files.isDirectory(repository)) {
            try (Stream<Path> paths = Files.walk(repository)) {
                paths.filter(path -> path.toString().endsWith(".rep"))
                        .forEach(path -> files.put(path, path.toFile().lastModified()));
            }
        }
        return files;
    }
}
