/*
 * Appends one line to a log file for each up-to-date, exception and after-execute event; the other
 * callbacks keep the base no-ops. Each line holds a timestamp, two dashes per dependency level to
 * show nesting depth, the task id and a message. Failures while writing the log are discarded, so
 * tracing never throws into the build.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.base.error.AbstractErrorHandler;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Date;

public class TraceCompileControl extends CompileControl {

    private final Path logFile;

    public TraceCompileControl(Path logFile) {
        this.logFile = logFile;
    }

    @Override
    public void onTaskUpToDate(TaskInfo taskInfo, Integer dependencyLevel) {
        trace(taskInfo, "UP TO DATE", dependencyLevel);
    }

    @Override
    public void onTaskException(TaskInfo taskInfo, Integer dependencyLevel) {
        // The elapsed time in milliseconds is computed from the task's start time up to now,
        // instead of being read from getDuration.
        trace(taskInfo, "EXECUTED with Exception - " + (new Date().getTime() - taskInfo.getStartTime().getTime()), dependencyLevel);
    }

    @Override
    public void onTaskAfterExecute(TaskInfo taskInfo, Integer dependencyLevel) {
        AbstractErrorHandler errorHandler = taskInfo.getErrorHandler();

        // A task that finished with recorded errors is logged with its error count; otherwise only
        // its duration is logged.
        if (errorHandler.getErrorCount() > 0) {
            trace(taskInfo, "EXECUTED with " + errorHandler.getErrorCount() + " errors - " + taskInfo.getDuration(), dependencyLevel);
        } else {
            trace(taskInfo, "EXECUTED - " + taskInfo.getDuration(), dependencyLevel);
        }

        super.onTaskAfterExecute(taskInfo, dependencyLevel);
    }

    /**
     * The Integer level is unboxed when passed in, so a null dependency level throws a
     * NullPointerException before anything is logged.
     */
    private void trace(TaskInfo taskInfo, String message, int dependencyLevel) {
        StringBuilder logMessage = new StringBuilder();
        logMessage.append(new Date().toString() + ": ");
        // For example level 2 prefixes the message with four dashes.
        for (int i = 0; i < dependencyLevel; i++) {
            logMessage.append("--");
        }
        logMessage.append(" ").append(taskInfo.getId()).append(" - ").append(message).append("\n");

        // Any exception while creating or writing the log is ignored, so a trace line can be
        // silently lost.
        try {
            Files.createDirectories(logFile.getParent());
            if (Files.notExists(logFile)) {
                Files.createFile(logFile);
            }

            // APPEND alone does not create a missing file, which is why the file is created first.
            Files.write(logFile, logMessage.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (Exception ignored) {}
    }
}
