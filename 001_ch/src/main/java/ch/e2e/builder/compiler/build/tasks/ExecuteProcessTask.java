package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.utils.EnvUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * Base class for tasks which need to execute a process.
 */
public abstract class ExecuteProcessTask extends MultipleOutputsCacheAbleTask {

	/**
	 * When the environment setting is absent, the system property ch.e2e.builder.development
	 * decides whether stream logs are written.
	 */
	private static final String EXECUTE_PROCESS_TASK_STREAMS_TO_FILES_ENABLED = "ExecuteProcessTask.streams.to.files.enabled";

	private Path outputLogPath;

	private Path errorLogPath;

	public ExecuteProcessTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
		// [work folder]/[id].log.txt
		outputLogPath = sourceManager.getWorkFolder().toPath().resolve(id + ".log.txt");
		errorLogPath = sourceManager.getWorkFolder().toPath().resolve(id + ".errors" + ".log.txt");
	}

	/**
	 * @return the command to be executed
	 */
	protected abstract String getCommand();

	/**
	 * @return the dir in which the command will be executed
	 */
	protected abstract File getDir();

	/**
	 * Collected error output of the process.
	 */
	private String errors = "";

	protected void executeProcess(AtomicReference<Process> processReference) {
		try {
			// exec(String) splits the command on whitespace and runs it without a shell, so quotes
			// are not honoured.
			Process process = Runtime.getRuntime().exec(getCommand(), null, getDir());
			// Published so killProcess can stop the process from elsewhere.
			processReference.set(process);
			// Stdout is drained on its own thread so the process cannot block on a full pipe while
			// stderr is read here; it is logged once, at end of stream.
			Thread outputReader = new Thread(() -> {
				String output = getStreamMessage(process.getInputStream());
				if (EnvUtils.get(EXECUTE_PROCESS_TASK_STREAMS_TO_FILES_ENABLED, Boolean.getBoolean("ch.e2e.builder.development"))
						&& (output != null) && (!output.equals(""))) {
					log(output, outputLogPath);
				}
			});
			outputReader.setDaemon(true);
			outputReader.start();
			do {
				process.waitFor(100, TimeUnit.MILLISECONDS);
				// Reading stops only at end of stream, so this call waits until the process closes
				// stderr.
				String error = getStreamMessage(process.getErrorStream());
				if ((error != null) && (!error.equals(""))) {
					errors += error;
				}
				if (EnvUtils.get(EXECUTE_PROCESS_TASK_STREAMS_TO_FILES_ENABLED, Boolean.getBoolean("ch.e2e.builder.development"))) {
					if ((error != null) && (!error.equals(""))) {
						log(error, errorLogPath);
					}
				}
			} while (process.isAlive());
			// Waits for the output thread so the output log is complete before the exit value is
			// checked.
			outputReader.join();
			// Only a non-zero exit is an error; stderr text with exit 0 is not reported.
			if (process.exitValue() != 0) {
				getErrorHandler().error(new ExecuteProcessException(errors));
			}
		} catch (Exception e) {
			getErrorHandler().error(e);
		} finally {
			// Forcibly ends a process still running after an exception.
			killProcess(processReference);
		}
	}

	/**
	 * Tries to kill the process referenced by the processReference
	 *
	 * @param processReference reference to the Process object that should be killed
	 */
	protected void killProcess(AtomicReference<Process> processReference) {
		// Does nothing for a null reference, an unset reference or a process that has already
		// ended.
		Optional.ofNullable(processReference)
				.map(AtomicReference::get)
				.filter(Process::isAlive)
				.ifPresent(Process::destroyForcibly);
	}

	/**
	 * Returns the content of an InputStream as single String
	 */
	private static String getStreamMessage(InputStream stream) {
		// One timestamp per call prefixes every line: "a\nb" becomes "<date>: a\n<date>: b\n". An
		// empty stream gives "", a read failure null.
		String date = new Date().toString() + ": ";
		String errorMessage = null;
		try {
			errorMessage = new BufferedReader(new InputStreamReader(stream))
					.lines().collect(Collectors.joining("\n" + date));
		} catch (Exception e) {
		}
		if ((errorMessage != null) && (!errorMessage.equals(""))) {
			errorMessage = date + errorMessage + "\n";
		}
		return errorMessage;
	}

	/**
	 * Logs the log message to the log file
	 *
	 * @param logMessage message to log
	 * @param logFile    log file to write to
	 */
	private static void log(String logMessage, Path logFile) {
		try {
			java.nio.file.Files.createDirectories(logFile.getParent());
			// APPEND alone fails on a missing file, so it is created first; write failures are
			// ignored.
			if (Files.notExists(logFile)) {
				Files.createFile(logFile);
			}
			Files.write(logFile, logMessage.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		} catch (Exception e) {
		}
	}

	/**
	 * Exception to be thrown in case of a process related error
	 */
	private static class ExecuteProcessException extends Throwable {

		public ExecuteProcessException(String message) {
			super(message);
		}
	}
}
