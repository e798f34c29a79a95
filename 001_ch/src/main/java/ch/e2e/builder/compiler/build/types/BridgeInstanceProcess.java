/*
 * Wraps one runtime process for an instance. start runs the instance's start file, sending its
 * standard output to a per-day startup log and its errors to the shared error stream. stop asks
 * the runtime over HTTP to shut down, and kill runs the instance's kill file. When the start
 * process ends, processStopped marks the deployment STOPPED and the instance stopped, passes the
 * event to an optional stop listener and closes the startup log.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.event.EventController;
import ch.e2e.io.ProcessExecuter;
import ch.e2e.io.ProcessStoppedEvent;
import ch.e2e.io.ProcessStoppedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

public class BridgeInstanceProcess implements ProcessStoppedListener {
	/**
	 * Shared by all wrappers. It names one startup log per calendar day, and later starts on the
	 * same day append to that file.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private BridgeInstance instance;
	private LogStreams logStreams;
	private ProcessExecuter startProcess;
	private ProcessExecuter killProcess;
	/**
	 * Set by each stop call and invoked when the start process ends; cleared by
	 * removeStopListener.
	 */
	private ProcessStoppedListener stopListener;
	private OutputStream startupLog;

	public BridgeInstanceProcess(BridgeInstance instance, LogStreams logStreams) throws FileNotFoundException {
		this.instance = instance;
		this.logStreams = logStreams;
		startProcess = new ProcessExecuter();
		startProcess.setSystemErr(logStreams.getErrorOut());
		startProcess.addProcessStoppedListener(this);
		killProcess = new ProcessExecuter();
		killProcess.setSystemErr(logStreams.getErrorOut());
	}

	public void setInstance(BridgeInstance instance) {
		this.instance = instance;
	}

	public BridgeInstance getBridgeInstance() {
		return instance;
	}

	public boolean isRunning() {
		return startProcess.isRunning();
	}

	/**
	 * Opens the startup log before launching so the process's output is captured from the start,
	 * and clears the stopped flag that waitForStartup watches. Failures are printed to the error
	 * stream and mark the deployment STOPPED instead of being thrown.
	 */
	public void start() {
		try {
			openStartupLog();
			instance.setStopped(false);
			instance.checkRuntimeIsExecutable();
			startProcess.execute(instance.getStartFile().getFile().getAbsolutePath());
			startupLog.flush();
		} catch (Exception e) {
			e.printStackTrace(new PrintStream(logStreams.getErrorOut()));
			instance.getDeployment().setStatus(BridgeInstanceController.STOPPED);
		}
	}

	/**
	 * The listener is stored before the request so it is in place when the process ends. If the
	 * PUT to /api/stop fails, the deployment is marked STOPPED and the log closed at once, and
	 * this method doesn't call the listener.
	 */
	public void stop(ProcessStoppedListener stopListener) {
		this.stopListener = stopListener;
		Client client = null;
		try {
			client = ClientBuilder.newBuilder().build();
			URI uri = new URI("http://localhost:" + getBridgeInstance().getControlPort() + "/api/stop");
			WebTarget target = client.target(uri);
			Invocation invocation = target //
					.request().accept(MediaType.APPLICATION_JSON_TYPE) //
					.buildPut(Entity.json("{}"));
			invocation.invoke();
		} catch (Exception e) {
			e.printStackTrace(new PrintStream(logStreams.getErrorOut()));
			instance.getDeployment().setStatus(BridgeInstanceController.STOPPED);
			closeStartupLog();
		} finally {
			if (client != null) {
				client.close();
			}
		}
	}

	/**
	 * Waits for the kill file to finish; a failing kill marks the deployment STOPPED and closes
	 * the log.
	 */
	public void kill() {
		try {
			killProcess.executeAndWait(instance.getKillFile().getFile().getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace(new PrintStream(logStreams.getErrorOut()));
			instance.getDeployment().setStatus(BridgeInstanceController.STOPPED);
			closeStartupLog();
		}
	}

	public void removeStopListener() {
		stopListener = null;
	}

	/**
	 * Sets the deployment to STOPPED and sets the instance's stopped flag, which ends a
	 * waitForStartup loop, before passing the event to the stored listener.
	 */
	public void processStopped(ProcessStoppedEvent event) {
		EventController.fire(event);
		instance.getDeployment().setStatus(BridgeInstanceController.STOPPED);
		instance.setStopped(true);
		if (stopListener != null) {
			stopListener.processStopped(event);
		}
		closeStartupLog();
	}
	
	private void closeStartupLog() {
		try {
			startupLog.flush();
			startupLog.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Creates the logs folder under the instance home if needed, opens an appending file named
	 * startup_<yyyy-MM-dd>.log and makes it the start process's standard output.
	 */
	private void openStartupLog() throws FileNotFoundException {
		File logFolder = new File(instance.getInstanceHome(), "logs");
		if( !logFolder.exists() ) {
			logFolder.mkdirs();
		}
		File logfile = new File(logFolder, "startup_" + dateFormatter.format(new Date()) + ".log");
		startupLog = new PrintStream(new Logfile(logfile));
		startProcess.setSystemOut(startupLog);
	}
	
	/**
	 * Append-mode file stream whose single-byte writes are flushed immediately, so the file
	 * follows the process output as it arrives.
	 */
	private class Logfile extends FileOutputStream {

		public Logfile(File file) throws FileNotFoundException {
			super(file, true);
		}

		public void write(int b) throws IOException {
			super.write(b);
			flush(); // Unbuffered: flush after every byte.
		}
		
	}
}
