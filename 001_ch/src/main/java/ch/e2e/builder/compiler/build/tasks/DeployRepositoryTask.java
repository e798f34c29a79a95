/*
 * Uploads a built repository file to a remote deployment API as a multipart HTTPS POST and turns
 * the reply into deploy errors. executeTask builds a JAX-RS client with the SSL context from
 * HttpsUtil and derives the target URI from the login URL, a configured path and mapped
 * parameters. It then chooses bearer or basic authorization, sends the request and hands the
 * response to checkAnswer. Errors reach the handler as DeployErrors keyed by message names, with
 * replaceMap supplying values such as url, host and composite.name. The client is closed in every
 * outcome.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.build.types.Deploy;
import ch.e2e.builder.compiler.build.types.Parameter;
import ch.e2e.builder.compiler.build.types.Repository;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.error.DeployError;
import ch.e2e.builder.compiler.net.BridgeApiResultParser;
import ch.e2e.builder.compiler.net.BridgeResultError;
import ch.e2e.builder.compiler.net.Login;
import ch.e2e.builder.compiler.net.LoginFailedException;
import ch.e2e.secure.HttpsUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public class DeployRepositoryTask extends CompileConfigurationTask {

	/**
	 * This supplies the login and parameters and must be set before executeTask, which reads it
	 * without a null check.
	 */
	private Deploy deploy;

	public DeployRepositoryTask(final CompileControl... controls) {
		super(controls);
	}

	public void setDeploy(final Deploy deploy) {
		this.deploy = deploy;
	}

	@Override
	protected void executeTask(final int level) throws BuildException {
		Client client = null;
		WebTarget webTarget = null;

		try {
			final Login login = deploy.getLogin();

			// The URL is stored first so that every later message, including those for connection
			// failures, can show the target URL.
			getReplaceMap().put("url", login.getUrl());

			// configure the HTTP Client
			client =
					(ClientBuilder.newBuilder().sslContext(HttpsUtil.getSSLContext()).register(MultiPartFeature.class)).build();

			// create Request Builder for the client
			webTarget = client.target(createUri(login));

			MultiPart multipart = uploadFiles();

			String authorization = "";

			// A non-empty bearer token takes precedence. Otherwise basic credentials are used, and
			// the user is prompted for a password only when none is stored.
			if (login.getBearer() != null && !login.getBearer().equals("")) {
				authorization = "Bearer " + login.getBearer();
			} else {
				if (login.getPassword() == null || login.getPassword().length() == 0) {
					login.askForPassword();
				}

				// Basic credentials are the Base64 encoding of the UTF-8 bytes of
				// username:password; for example, user u with password p encodes "u:p".
				String encoding = Base64.getEncoder().encodeToString((login.getUsername() + ":" + login.getPassword()).getBytes(StandardCharsets.UTF_8));
				authorization = "Basic " + encoding;

			}

			Invocation invocation =
					webTarget.request().accept(MediaType.APPLICATION_JSON_TYPE).header("Authorization", authorization)
							.buildPost(Entity.entity(multipart, multipart.getMediaType()));

			// The call is synchronous. Status codes, including 401 and 403, are handled in
			// checkAnswer rather than through exceptions.
			Response response = invocation.invoke();
			checkAnswer(response);

		} catch (final ProcessingException processingException) {
			// JAX-RS wraps network failures. Four common causes become deploy errors and end the
			// task without an exception; any other cause is printed and rethrown as a
			// BuildException.
			Throwable cause = processingException.getCause();
			if (cause instanceof MalformedURLException) {
				DeployError deployError =
						new DeployError("error.deploy.malformed.url", getReplaceMap());
				getErrorHandler().error(deployError);
				return;
			} else if (cause instanceof UnknownHostException) {
				getReplaceMap().put("host", cause.getMessage());
				DeployError deployError =
						new DeployError("error.deploy.unknown.host", getReplaceMap());
				getErrorHandler().error(deployError);
				return;
			} else if (cause instanceof ConnectException) {
				DeployError deployError =
						new DeployError("error.deploy.connect", getReplaceMap());
				getErrorHandler().error(deployError);
				return;
			} else if (cause instanceof SocketTimeoutException) {
				DeployError deployError =
						new DeployError("error.deploy.timeout", getReplaceMap());
				getErrorHandler().error(deployError);
				return;
			} else if (cause instanceof IOException) {
				System.out.println("Error: PAS-1741");
			}
			if (webTarget != null) {
				System.out.println("target url: " + webTarget.getUri());
			}
			processingException.printStackTrace();
			throw new BuildException(processingException);
		} catch (final Exception exception) {
			// A BuildException passes through unchanged, while any other exception, for example
			// from the login or the password prompt, is wrapped.
			if (exception instanceof BuildException) {
				throw (BuildException) exception;
			}
			throw new BuildException(exception);
		} finally {
			if (client != null) {
				client.close();
			}
		}

	}

	private URI createUri(final Login login) {
		String url = login.getUrl();

		// A trailing slash is added when missing, so a URL ending in /bridge becomes /bridge/
		// before the configured API path is appended.
		if (!url.endsWith("/")) {
			url = url + "/";
		}

		UriBuilder uriBuilder =
				UriBuilder.fromUri(url).path(getProperty("deploy.configuration.api.path"));

		// Only three parameter names become query parameters: input_overwrite maps to overwrite,
		// input_overwrite_settings to overwritePrefs, and input_startup to startup. All other
		// names are ignored.
		for (Parameter param : deploy.getParameter()) {
			switch (param.getName()) {
				case "input_overwrite":
					uriBuilder = uriBuilder.queryParam("overwrite", param.getValue());
					break;
				case "input_overwrite_settings":
					uriBuilder = uriBuilder.queryParam("overwritePrefs", param.getValue());
					break;
				case "input_startup":
					uriBuilder = uriBuilder.queryParam("startup", param.getValue());
					break;
				default:
					break;
			}
		}

		return uriBuilder.build();
	}

	private MultiPart uploadFiles() {
		File rep = null;
		// Each compilable object records its name under composite.name for messages. rep keeps the
		// target file of the last deployment visited, and that file is the one sent.
		for (CompilableObject compilable : getCompilableObjects()) {
			getReplaceMap().put("composite.name", compilable.getName());
			Repository repo = getRepository(compilable);

			for (Deployment deployment : compilable.getDeployments()) {
				rep = repo.getTargetFile(deployment);
			}
		}

		// The file is sent in a single form field named uploadFile with the octet-stream type.
		FileDataBodyPart fileBody = new FileDataBodyPart("uploadFile", rep, MediaType.APPLICATION_OCTET_STREAM_TYPE);

		FormDataMultiPart fdmp = new FormDataMultiPart();

		return fdmp.bodyPart(fileBody);
	}

	/**
	 * These are the replacement values for every message this task creates; in this class, entries
	 * are only added or overwritten.
	 */
	private Map<String, String> replaceMap = new HashMap<String, String>();

	public Map<String, String> getReplaceMap() {
		return replaceMap;
	}

	private void checkAnswer(final Response response) {
		try {
			int responseStatus = response.getStatus();

			// Status 401 or 403 means the credentials were rejected: an error is reported and the
			// login's password is cleared.
			if (responseStatus == 401 || responseStatus == 403) {
				throw new LoginFailedException();
			} else {
				// Success expected!
				BridgeApiResultParser brp =
						new BridgeApiResultParser(response.readEntity(String.class));
				for (BridgeResultError bridgeError : brp.getErrors()) {
					DeployError deployError = createError(bridgeError);
					getErrorHandler().error(deployError);
				}
			}
		} catch (LoginFailedException loginEx) {
			getErrorHandler().error(new DeployError("error.deploy.login.failed", getReplaceMap()));
			deploy.getLogin().clearPassword();

		} catch (final Exception exception) {
			getErrorHandler().error(new DeployError("error.deploy.unknown.error", getReplaceMap()));

			Logging.logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessage());
			Logging.logger.throwing(getClass().getName(), "checkAnswer", exception);
		}
	}

	private DeployError createError(final BridgeResultError bridgeError) {
		DeployError deployError = null;
		deployError = new DeployError(bridgeError.getMessage());
		// A message containing Permission denied sets the stored password to null, so executeTask
		// prompts for it on the next run.
		if (bridgeError.getMessage().contains("Permission denied")) {
			deploy.getLogin().setPassword(null);
		}
		return deployError;
	}

	@Override
	protected void propagateErrors() {
		// After the task's own errors are written, each compilable object's handler is serialized
		// with the flag true.
		super.propagateErrors();

		for (CompilableObject compilableObject : getCompilableObjects()) {
			compilableObject.getErrorHandler().serialize(true);
		}
	}

}
