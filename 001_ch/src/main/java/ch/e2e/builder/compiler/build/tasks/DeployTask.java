/*
 * Serves as the abstract base for deploy tasks that post a multipart form built by a subclass's
 * createRequest. executeTask announces the deployment through an event, then adds configured
 * headers, file streams and parameters in that order, and flushes the request. It then parses the
 * answer into errors, fatal errors and warnings on the Deploy's DeployErrorHandler. Connection
 * problems become deploy errors, and other exceptions become a BuildException. During propagation,
 * the task's own error log is merged into the Deploy's handler and both are written out.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.Deploy;
import ch.e2e.builder.compiler.build.types.HeaderField;
import ch.e2e.builder.compiler.build.types.Parameter;
import ch.e2e.builder.compiler.build.types.Upload;
import ch.e2e.builder.compiler.error.DeployError;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.event.SendMessageEvent;
import ch.e2e.builder.compiler.net.BridgeResultError;
import ch.e2e.builder.compiler.net.BridgeResultParser;
import ch.e2e.builder.compiler.net.MultipartFormRequest;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The DeployTask is a base for requests
 * 
 * <br>
 * <br>
 * 
 * The DeployTask is instantiated from the Deploy type:
 * 
 * <pre>
 * {@code
	<target name="deploy-test-bridge" depends="build">
		<deploy url="https://localhost:8443/bridge/" displayname="Uploading prozessverwaltung" name="upload/composites"
			id="deploy">
			<parameter name="input_overwrite" default="true" />
			<parameter name="input_overwrite_settings" default="true" />
			<parameter name="input_startup" default="false" />
			
			<headerfield name="Content-Type" value="text/xml"/>
			
			<upload name="uploadFile" filename="jars\prozessverwaltung-1.0.0.jar" filenameproperty="deploy.jarfile.name" />
		</deploy>		
	</target>
 * }
 * </pre>
 */
public abstract class DeployTask extends Task {

	/**
	 * The error handler, the source name and executeTask all read this without a null check; only
	 * propagateErrors tolerates null.
	 */
	private Deploy deploy;

	private AbstractErrorHandler errorHandler;

	/**
	 * This must be set through setReplaceMap before executeTask, because the event and several
	 * error paths use it and call put on it.
	 */
	Map<String, String> replaceMap;

	/**
	 * @return the replaceMap
	 */
	public Map<String, String> getReplaceMap() {
		return replaceMap;
	}

	/**
	 * @param replaceMap
	 *            the replaceMap to set
	 */
	public void setReplaceMap(final Map<String, String> replaceMap) {
		this.replaceMap = replaceMap;
	}

	/**
	 * @return Returns the deploy.
	 */
	public Deploy getDeploy() {
		return deploy;
	}

	/**
	 * @param deploy
	 *            The deploy to set.
	 */
	public void setDeploy(final Deploy deploy) {
		this.deploy = deploy;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractErrorHandler getErrorHandler() {
		// The task's log is placed beside the Deploy's log file and named after the concrete
		// class; for example, a Deploy log logs/deploy.errors and a subclass BridgeDeploy give
		// logs/BridgeDeploy.errors.
		if (errorHandler == null) {
			final DeployErrorHandler dopErrHdl = getDeploy().getErrorHandler();
			final File errLogFile = dopErrHdl.getLogfile();
			final File parentDir = errLogFile.getParentFile();
			final File logFile = new File(parentDir, getClass().getSimpleName()
					+ ".errors");
			errorHandler = new AbstractErrorHandler(logFile) {
			};
		}
		return errorHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTaskSourceName() {
		// The first upload's name is used, so an empty upload list throws
		// IndexOutOfBoundsException.
		return getDeploy().getUploads().get(0).getName();
	}

	@Override
	protected void propagateErrors() {
		/* serialize? */
		getErrorHandler().serialize(false);

		// Only when a Deploy is present are this task's errors copied into the Deploy's handler,
		// which is then written with serialize(true).
		if (getDeploy() != null) {
			/* update DeployErrorHandler and write it to the disk. */
			getErrorHandler().addTo(getDeploy().getErrorHandler());
			getDeploy().getErrorHandler().serialize(true);
		}
	}

	@Override
	public void executeTask(final int level) throws BuildException {
		// During execution, errors go directly to the Deploy's shared handler; this local variable
		// shadows the task's own handler field.
		final DeployErrorHandler errorHandler = deploy.getErrorHandler();

		EventController.fire(new SendMessageEvent(this, "deploying",
				getReplaceMap()));

		try {
			final MultipartFormRequest request = createRequest(deploy);
			// A null request means the subclass sends nothing, and no error is reported.
			if (request != null) {
				// Headers are added before any body part is written, then files and parameters
				// follow, and flush precedes reading the answer in checkAnswer.
				addHeaderFields(request);

				// upload
				uploadFiles(request, errorHandler);

				sendParameter(request);

				request.flush();

				checkAnswer(request, errorHandler);
			}
		} catch (final MalformedURLException muEx) {
			final DeployError deployError =
					new DeployError("error.deploy.malformed.url", getReplaceMap());
			errorHandler.error(deployError);
		} catch (UnknownHostException uhEx) {
			// The host name from the exception is stored under host for the message; like the
			// other connection failures, the task then ends without an exception.
			getReplaceMap().put("host", uhEx.getMessage());
			final DeployError deployError =
					new DeployError("error.deploy.unknown.host", getReplaceMap());
			errorHandler.error(deployError);
		} catch (final ConnectException cEx) {
			final DeployError deployError =
					new DeployError("error.deploy.connect", getReplaceMap());
			errorHandler.error(deployError);
		} catch (final Exception exception) {
			// A BuildException passes through, while anything else, including an IOException from
			// the request, is wrapped.
			if (exception instanceof BuildException) {
				throw (BuildException) exception;
			}
			throw new BuildException(exception);
		}
	}

	/**
	 * This returns an empty id rather than the class name.
	 */
	protected String getCompilerId() {
		return "";
	};

	/**
	 * Creates the request.
	 * 
	 * @param deploy
	 *            Deploy
	 * @return the HTTP request
	 * @throws IOException
	 *             IOException
	 */
	protected abstract MultipartFormRequest createRequest(final Deploy deploy)
			throws IOException;

	private void checkAnswer(final MultipartFormRequest request,
			final DeployErrorHandler errorHandler) {
		try {
			// Reading the answer can time out, and that case is reported separately from other
			// parse or I/O failures, which are logged and reported as an unknown error. The
			// connection is closed in every case.
			final BridgeResultParser brp =
					new BridgeResultParser(request.getAnswer());
			for (final BridgeResultError bridgeError : brp.getErrors()) {
				final DeployError deployError = createError(bridgeError);
				errorHandler.error(deployError);
			}

			// Fatal errors are reported with fatalError and are built through createError, so a
			// Permission denied message in them also clears the password.
			for (final BridgeResultError bridgeError : brp.getFatalErrors()) {
				createError(bridgeError);
				errorHandler.fatalError(createError(bridgeError));
			}

			// Warnings are built directly and are not checked for Permission denied.
			for (final BridgeResultError bridgeWarning : brp.getWarnings()) {
				final DeployError deployError =
						new DeployError(bridgeWarning.getMessage());
				errorHandler.warning(deployError);
			}
		} catch (final java.net.SocketTimeoutException cEx) {
			final DeployError deployError =
					new DeployError("error.deploy.timeout", getReplaceMap());
			errorHandler.error(deployError);
		} catch (final Exception exception) {
			errorHandler.error(new DeployError("error.deploy.unknown.error",
					getReplaceMap()));

			Logging.logger.severe("Caught a " + exception.getClass().getName()
					+ ": " + exception.getMessage());
			Logging.logger.throwing(
					getClass().getName(), "checkAnswer", exception); //$NON-NLS-1$//$NON-NLS-2$
		} finally {
			request.closeConnection();
		}
	}

	private DeployError createError(final BridgeResultError bridgeError) {
		final DeployError deployError =
				new DeployError(bridgeError.getMessage());
		// A message containing Permission denied sets the stored password on the Deploy's login to
		// null.
		if (bridgeError.getMessage().contains("Permission denied")) {
			deploy.getLogin().setPassword(null);
		}
		return deployError;
	}

	private void addHeaderFields(final MultipartFormRequest request) {
		final ArrayList<HeaderField> headerFields = deploy.getHeaderFields();

		for (final HeaderField headerField : headerFields) {
			request.addHeaderField(headerField.getName(), headerField.getValue());
		}
	}

	private void uploadFiles(final MultipartFormRequest request,
			final DeployErrorHandler errorHandler) throws IOException {
		final ArrayList<Upload> uploads = deploy.getUploads();

		for (final Upload upload : uploads) {
			// An upload without an input stream is reported as jarfile-not-found, with its
			// filename under "absolute path", and the remaining uploads are still sent.
			if (upload.getInputStream() != null) {
				request.sendStream(upload.getName(), upload.getFilename(),
						upload.getInputStream());
			} else {
				getReplaceMap().put("absolute path", upload.getFilename());
				final DeployError deployError =
						new DeployError("error.deploy.jarfile.notfound",
								getReplaceMap());
				errorHandler.error(deployError);
			}
		}
	}

	private void sendParameter(final MultipartFormRequest request)
			throws IOException {
		final ArrayList<Parameter> parameter = deploy.getParameter();

		// Every parameter is sent as a form field under its own name, with no mapping or
		// filtering.
		for (final Parameter param : parameter) {
			request.sendParameter(param.getName(), param.getValue());
		}
	}
}
