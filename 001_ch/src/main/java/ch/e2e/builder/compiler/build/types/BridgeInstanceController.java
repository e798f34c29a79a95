/*
 * Keeps one shared controller that starts, stops, kills and restarts local runtime processes for
 * deployed instances, and talks to each runtime over HTTP on its control port. A map keyed by
 * fully qualified instance name holds one process wrapper per instance. start either creates and
 * launches a new wrapper or restarts the existing one, after checking that no other running
 * instance holds the same control port. After a launch, waitForStartup sends an XML Status POST to
 * the control port every 100 ms until it reports Running, then updates the deployment status and
 * fires a started action; after one minute it kills the process instead. Tab file reloads and
 * logger filter changes are sent to the running runtime over the same port.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.event.ShowErrorEvent;
import ch.e2e.builder.base.module.ModuleInterchangeController;
import ch.e2e.builder.compiler.build.event.BridgeServiceStartedAction;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.ProcessStoppedEvent;
import ch.e2e.io.ProcessStoppedListener;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonWriter;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BridgeInstanceController implements EventExecuter {
	/**
	 * Status codes returned by the status methods and stored on the deployment.
	 * getStatus(Deployment) only yields STOPPED, RUNNING or UNKNOWN, while the port-based
	 * getStatus can also yield STARTUP and SHUTDOWN.
	 */
	public static final int STARTED = 0;
	public static final int STARTUP = 1;
	public static final int RUNNING = 2;
	public static final int STOP = 3;
	public static final int SHUTDOWN = 4;
	public static final int STOPPED = 5;
	public static final int UNKNOWN = 6;

	/**
	 * Text values of /Status/System in the runtime's status reply, which getStatus(int) maps to
	 * STARTUP, RUNNING and SHUTDOWN; any other text counts as STOPPED.
	 */
	private static final String STARTUP_STRING = "Startup";
	private static final String RUNNING_STRING = "Running";
	private static final String SHUTDOWN_STRING = "Shutdown";

	private static final String METHOD_POST = "POST";
	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String CONTENT_LENGTH_HEADER = "Content-Length";

	private static final UriBuilder FILTERS = //
			UriBuilder.fromUri("http://localhost:{port}")
					.path("api/log/channels/{channel}/sinks/{sink}/filters");

	/**
	 * Single shared controller, created on the first getInstance call.
	 */
	private static BridgeInstanceController instance;
	/**
	 * One process wrapper per fully qualified instance name. Entries are added on the first start
	 * and not removed here, so a stopped instance keeps its wrapper and a later start goes through
	 * restart.
	 */
	private HashMap<String, BridgeInstanceProcess> runningInstances = new HashMap<>();
	/**
	 * One listener reused for every restart. setInstance overwrites its target, so it holds the
	 * last instance whose running process was asked to stop for a restart.
	 */
	private RestartListener restartListener = new RestartListener();

	private BridgeInstanceController() {
	}

	public static BridgeInstanceController getInstance() {
		if (instance == null) {
			instance = new BridgeInstanceController();
		}
		return instance;
	}

	/**
	 * Throws ControlPortInUseException with the other instance when a differently named running
	 * instance uses the same control port. A first start creates and registers a process and
	 * blocks in waitForStartup; an instance already in the map goes to restart. If the compilable
	 * object contains a Java service and the JVM's bit width differs from the runtime's, an error
	 * event is shown and nothing is started or registered.
	 */
	public void start(BridgeInstance instance, LogStreams logStreams) throws TransformerException, IOException,
			ParserConfigurationException, XPathExpressionException, SAXException, ControlPortInUseException,
			RuntimeStartupTimeoutException, PlaceholderSubstitutorException {
		BridgeInstance runningInstance = checkControlPort(instance);
		if (runningInstance == null) {
			BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
			if (process == null) {
				if (instance.getDeployment().getCompilableObject().containsJavaService()
						&& hasArchitectureConflict()) {
					EventController.fire(new ShowErrorEvent(this, getArchitectureConflictErrorMessage()));
				} else {
					process = new BridgeInstanceProcess(instance, logStreams);
					// The process is registered before launching because the timeout path in
					// waitForStartup kills it by looking it up in this map.
					runningInstances.put(instance.getFullQualifiedName(), process);
					process.start();
					waitForStartup(instance);
				}
			} else {
				restart(instance);
			}
		} else {
			throw new ControlPortInUseException(runningInstance);
		}
	}

	/**
	 * tells whether the given deployed instance is running or not.
	 * 
	 * @param deployment the deployed instance
	 * @return <code>true</code> if the service is running, <code>false</code> otherwise.
	 */
	public boolean isRunning(Deployment deployment) {
		return getStatus(deployment) == RUNNING;
	}

	/**
	 * retrieves and returns the status of a deployed Bridge instance.
	 * 
	 * @param deployment the deployed instance
	 * @return One of the following status codes:
	 *         <li><code>STARTED</code> - The service started successfully.
	 *         <li><code>STARTUP</code> - The service is starting up.
	 *         <li><code>RUNNING</code> - The service is running.
	 *         <li><code>STOP</code> - The service has been stopped (entering SHUTDOWN soon)
	 *         <li><code>SHUTDOWN</code> - The service is stopping.
	 *         <li><code>STOPPED</code> - The service has stopped.
	 *         <li><code>UNKNOWN</code> - The service status could not / is not yet be determined
	 */
	public int getStatus(Deployment deployment) {
		// A fresh BridgeInstance built from the deployment supplies the map key. A deployment
		// whose instance doesn't exist yields UNKNOWN and an unregistered one yields STOPPED.
		// Otherwise the process's own running flag decides between RUNNING and STOPPED, without
		// asking the runtime.
		BridgeInstance instance = new BridgeInstance(deployment);
		int result;
		if (instance.exists()) {
			BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
			if (process == null) {
				result = STOPPED;
			} else {
				result = process.isRunning() ? RUNNING : STOPPED;
			}
		} else {
			result = UNKNOWN;
		}
		return result;
	}

	/**
	 * Stops the given running Bridge instance.
	 * 
	 * @param instance the deployed instance
	 */
	public void stop(BridgeInstance instance) {
		// Asks the runtime to stop over HTTP. The listener marks the deployment STOPPED only once
		// the process reports that it ended. Nothing happens for an unknown or already stopped
		// instance.
		BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
		if (process != null && process.isRunning()) {
			process.stop(new ProcessStoppedListener() {
				public void processStopped(ProcessStoppedEvent event) {
					instance.getDeployment().setStatus(BridgeInstanceController.STOPPED);
				}
			});
		}
	}

	/**
	 * kills the given running Bridge instance.
	 * 
	 * @param instance the deployed instance
	 */
	public void kill(BridgeInstance instance) {
		// Runs the instance's kill file and waits for it, instead of going through the control
		// port as stop does.
		BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
		if (process != null && process.isRunning()) {
			process.kill();
		}
	}

	/**
	 * A running process is stopped first and restarted from RestartListener once its stop event
	 * arrives, so this call returns without waiting for startup. A stopped process gets the new
	 * instance and is started and waited for right away. An unregistered instance is ignored.
	 */
	private void restart(BridgeInstance instance) throws TransformerException, IOException,
			ParserConfigurationException, XPathExpressionException, SAXException,
			RuntimeStartupTimeoutException, PlaceholderSubstitutorException {
		BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
		if (process != null) {
			if (process.isRunning()) {
				restartListener.setInstance(instance);
				process.stop(restartListener);
			} else {
				process.setInstance(instance);
				process.start();
				waitForStartup(instance);
			}
		}
	}

	public void execute(EventObject event) {
	}

	/**
	 * Compares the runtime's bit width, read from a system property that defaults to "win64", with
	 * the JVM's data model. For example, runtime "win64" with data model "32" is a conflict, and
	 * so is a "32" runtime on a "64" JVM. Matching widths, or a runtime name holding neither "32"
	 * nor "64", give no conflict.
	 */
	private boolean hasArchitectureConflict() {
		String runtimeSystem = System.getProperty("ch.e2e.builder.runtime.system");
		runtimeSystem = runtimeSystem == null ? "win64" : runtimeSystem; // Fallback
		String javaArchDataModel = System.getProperty("sun.arch.data.model");

		return runtimeSystem.contains("64") && javaArchDataModel.contains("32") || //
				runtimeSystem.contains("32") && javaArchDataModel.contains("64");
	}

	/**
	 * Builds the message from the same two properties; any runtime name without "64" is reported
	 * as 32 bit.
	 */
	private String getArchitectureConflictErrorMessage() {
		String runtimeSystem = System.getProperty("ch.e2e.builder.runtime.system");
		runtimeSystem = runtimeSystem == null ? "win64" : runtimeSystem; // Fallback
		String javaArchDataModel = System.getProperty("sun.arch.data.model");

		return "You have installed a " + (runtimeSystem.contains("64") ? "64" : "32") + "bit E2E Bridge runtime\n"
				+ "and you are using a " + (javaArchDataModel.contains("64") ? "64" : "32") + "bit Java Virtual Machine.\n"
				+ "Bridge services containing a java adapter, can't start\n" + "with this combination.";
	}
	
	/**
	 * Polls the control port every 100 ms until the runtime answers Running or the instance is
	 * marked stopped by the process's stop handling; in the stopped case it returns without error.
	 * On Running, the deployment is set to RUNNING and a started action carrying the instance and
	 * its name is fired to other modules. An interrupt during the sleep is ignored and polling
	 * continues.
	 */
	private void waitForStartup(BridgeInstance instance) throws RuntimeStartupTimeoutException {
		boolean running = false;
		Date startWaiting = new Date();
		while (!running && !instance.isStopped()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			int status = getStatus(instance.getControlPort());
			if( status == RUNNING ) {
				running = true;
				instance.getDeployment().setStatus(RUNNING);
				BridgeServiceStartedAction action = new BridgeServiceStartedAction();
				action.addValue("bridge.instance.name", instance.getFullQualifiedName());
				action.addValue("bridge.instance", instance);
				ModuleInterchangeController.getInstance().fireModuleInterchangeAction(action);
			} else if( startWaiting.getTime() < new Date().getTime() - 60000 ) {
				// 1 Minute
				kill(instance);
				throw new RuntimeStartupTimeoutException(instance);
			}
		}
	}
	
	/**
	 * Finishes a restart once the old runtime has stopped: it calls create on the instance,
	 * detaches itself from the process so a later stop isn't treated as a restart, then starts the
	 * process and waits again. Any failure, including a startup timeout, is only printed, because
	 * this runs in the stop callback and not in the caller of start.
	 */
	private class RestartListener implements ProcessStoppedListener {
		private BridgeInstance instance;

		public void setInstance(BridgeInstance instance) {
			this.instance = instance;
		}

		public void processStopped(ProcessStoppedEvent event) {
			try {
				instance.create();
			
				BridgeInstanceProcess process = runningInstances.get(instance.getFullQualifiedName());
				process.removeStopListener();
				process.setInstance(instance);
				process.start();
				waitForStartup(instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works only on a running deployment. It strips a leading "tabfiles/", so "tabfiles/a.tab"
	 * becomes "a.tab", wraps the name as a Change element with a file attribute under a Reload
	 * root, and POSTs the XML to the control port. The reply is printed to standard out, and any
	 * error is only printed.
	 */
	public void reloadTabfile(BridgeInstance instance, String tabfile) {
		if (isRunning(instance.getDeployment())) {
			try {
				if (tabfile.startsWith("tabfiles/")) {
					tabfile = tabfile.substring("tabfiles/".length());
				}
				Document reloadDocument = DomUtilities.newDocument("Reload");
				Element change = reloadDocument.createElement("Change");
				change.setAttribute("file", tabfile);
				reloadDocument.getDocumentElement().appendChild(change);

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DomUtilities.serialize(bytes, reloadDocument, false);

				URL url = new URL("http", "localhost", instance.getControlPort(), "/");
				Document response = doPostRequest(url, bytes.toByteArray(), "text/xml; charset=utf-8");
				DomUtilities.serialize(System.out, response, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * PUTs the filter JSON to the log filter resource for the given channel and sink. A reply
	 * outside the 2xx family is logged as a warning rather than thrown, while errors from building
	 * or invoking the request propagate. The client is closed in every case.
	 */
	public void putLoggerFilters(BridgeInstance instance, String channel, String sink, String logPropertyName,
			String logLevel) {
		Client client = null;
		try {
			client = ClientBuilder.newBuilder().build();
			Invocation invocation = client.target(FILTERS.build(instance.getControlPort(), channel, sink)) //
					.request().accept(MediaType.APPLICATION_JSON_TYPE) //
					.buildPut(Entity.json(createFilterStringJson(logPropertyName, logLevel)));
			try (Response response = invocation.invoke()) {
				Response.StatusType statusInfo = response.getStatusInfo();
				if (!statusInfo.getFamily().equals(Response.Status.Family.SUCCESSFUL)) {
					Logging.logger.warning(String.format("Log Level changed: Notifying of Runtime failed! (HTTP status: %d %s)", //
							statusInfo.getStatusCode(), statusInfo.getReasonPhrase()));
				}
			}
		} finally {
			if (client != null) {
				client.close();
			}
		}
	}

	/**
	 * Builds {"filters":[{<logPropertyName>:[<logLevel>],"domains":["*"]}]}; e.g. property "level"
	 * with level "DEBUG" gives {"filters":[{"level":["DEBUG"],"domains":["*"]}]}. The IOException
	 * can only come from closing the StringWriter and is rethrown unchecked.
	 */
	private static String createFilterStringJson(String logPropertyName, String logLevel) {
		try (StringWriter sw = new StringWriter(); JsonWriter jw = Json.createWriter(sw);) {
			JsonObject filter = Json.createObjectBuilder()
					.add(logPropertyName, Json.createArrayBuilder().add(logLevel).build()) //
					.add("domains", Json.createArrayBuilder().add("*").build()) //
					.build();
			JsonObject filters = Json.createObjectBuilder()
					.add("filters", Json.createArrayBuilder().add(filter).build()) //
					.build();
			jw.writeObject(filters);
			return sw.toString();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * POSTs <Status /> to the port and maps the /Status/System text: Startup, Running and Shutdown
	 * map to their codes. Any other text, an unparsable reply or an unreachable port all give
	 * STOPPED, so a runtime that hasn't opened its port yet reads as STOPPED while waitForStartup
	 * keeps polling.
	 */
	private int getStatus(int port) {
		int result = STOPPED;
		String resultString;
		try {
			URL url = new URL("http", "localhost", port, "/");
			Document response = doPostRequest(url, "<Status />".getBytes("UTF-8"), "text/xml; charset=utf-8");
			try {
				XPath xpath = DomUtilities.newXPath();
				resultString = (String) xpath.evaluate("/Status/System/text()", response.getDocumentElement(),
						XPathConstants.STRING);
				if (resultString.equals(STARTUP_STRING)) {
					result = STARTUP;
				} else if (resultString.equals(RUNNING_STRING)) {
					result = RUNNING;
				} else if (resultString.equals(SHUTDOWN_STRING)) {
					result = SHUTDOWN;
				}
			} catch (Exception e) {
				// An unreadable status answer leaves the result as STOPPED.
			}
		} catch (Exception e) {
			// An unreachable runtime leaves the result as STOPPED.
		}

		return result;
	}

	/**
	 * Sends the bytes as a POST with explicit Content-Type and Content-Length, without caching or
	 * redirects, and parses the reply body as XML. The 300 ms connect timeout bounds how long each
	 * connect may take. The connection is disconnected even when the write or the parse fails.
	 */
	private static Document doPostRequest(URL url, byte[] request, String type)
			throws IOException, ParserConfigurationException, SAXException {
		Document result = null;
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(METHOD_POST);
			con.setRequestProperty(CONTENT_TYPE_HEADER, type);
			con.setConnectTimeout(300);
			int length = request.length;
			con.setRequestProperty(CONTENT_LENGTH_HEADER, String.valueOf(length));
			OutputStream os = con.getOutputStream();
			os.write(request, 0, length);
			result = DomUtilities.parse(con.getInputStream(), false, false, true);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}

		return result;
	}

	/**
	 * Returns the instance of the first running process that uses the same control port under a
	 * different fully qualified name, or null. The same name on the same port is not a conflict,
	 * because start then restarts that instance.
	 */
	private BridgeInstance checkControlPort(BridgeInstance instance) {
		BridgeInstance result = null;
		for (BridgeInstanceProcess process : runningInstances.values()) {
			if (process.isRunning() && instance.getControlPort() == process.getBridgeInstance().getControlPort()
					&& !instance.getFullQualifiedName().equals(process.getBridgeInstance().getFullQualifiedName())) {
				result = process.getBridgeInstance();
				break;
			}
		}
		return result;
	}
}
