/*
 * Talks to the service repository's dev-stack REST endpoint to create, fetch, list and delete
 * development stacks. The base URI comes from environment settings with defaults, which are read
 * once when the class loads. Every request goes through newInvocationBuilder, which adds the
 * optional sub-path and query parameters, asks for JSON and attaches a bearer token from the
 * TokenManager. Overloads that take a DevStackResponse pass on only its id. createDevStack always
 * asks for two containers, one xUML and one Angular, both labelled with the project id.
 */
package ch.e2e.builder.compiler.serviceRepository;

import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerRequest;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackOptions;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackRequest;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;
import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import javax.ws.rs.client.AsyncInvoker;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Abstracts the e2e Service Repository to manage the xUML and Angular Runtime
 * services.
 */
public class ServiceRepositoryService
{

	/**
	 * These settings are resolved once at class initialisation, so a changed environment value
	 * takes effect only after a restart.
	 */
	private static final String SERVICE_REPOSITORY_PROTOCOL = EnvUtils.get("SERVICE_REPOSITORY_PROTOCOL", "http");
	private static final String SERVICE_REPOSITORY_HOSTNAME = EnvUtils.get("SERVICE_REPOSITORY_HOSTNAME", "service-repository-nestjs");
	private static final int SERVICE_REPOSITORY_PORT = EnvUtils.get("SERVICE_REPOSITORY_PORT", 8080);
	private static final String SERVICE_REPOSITORY_DEV_STACK_PATH = EnvUtils.get("SERVICE_REPOSITORY_DEV_STACK_PATH", "dev-stack");

	/**
	 * Puts the configured scheme, host and port on the dev-stack path; every request target in
	 * this class starts from this URI.
	 */
	private static final UriBuilder SERVICE_REPOSITORY_DEV_STACK_URI = UriBuilder
			.fromPath(SERVICE_REPOSITORY_DEV_STACK_PATH)
			.scheme(SERVICE_REPOSITORY_PROTOCOL)
			.host(SERVICE_REPOSITORY_HOSTNAME)
			.port(SERVICE_REPOSITORY_PORT);

	/**
	 * Created once per instance from the shared URI; per-request sub-paths are added with path(),
	 * which returns a new target.
	 */
	private final WebTarget devStackTarget;
	private final TokenManager tokenManager;

	public static final String DEV_STACK_LABEL_PROJECT_ID = "project.id";
	/**
	 * A label prefix that can be overridden from the environment and is exposed for callers.
	 */
	public static final String XUML_DEV_CUSTOM_LABEL_PREFIX = EnvUtils.get("XUML_DEV_CUSTOM_LABEL_PREFIX",
			"com.elrorio-pas.custom-label.xuml-dev.");
	public static final String ANGULAR_DEV_CUSTOM_LABEL_PREFIX = EnvUtils.get("ANGULAR_DEV_CUSTOM_LABEL_PREFIX",
			"com.elrorio-pas.custom-label.ng-dev.");

	public ServiceRepositoryService(Client client, TokenManager tokenManager)
	{
		this.devStackTarget = client.target(SERVICE_REPOSITORY_DEV_STACK_URI);
		this.tokenManager = tokenManager;
	}

	public DevStackResponse createDevStack(String projectId, DevStackOptions devStackOptions)
	{
		// The shared environment from the options is added before the xUML-specific environment.
		DevContainerRequest xumlContainer = new DevContainerRequest(DevContainerType.XUML)
				.ports(devStackOptions.getXumlPorts())
				.label(DEV_STACK_LABEL_PROJECT_ID, projectId)
				.env(devStackOptions.getEnv())
				.env(devStackOptions.getXumlEnv());

		// The Angular container always asks for port 4200, whatever the options say.
		DevContainerRequest angularContainer = new DevContainerRequest(DevContainerType.ANGULAR)
				.port(4200)
				.label(DEV_STACK_LABEL_PROJECT_ID, projectId)
				.env(devStackOptions.getEnv())
				.env(devStackOptions.getAngularEnv());

		DevStackRequest request = new DevStackRequest().container(xumlContainer).container(angularContainer);

		// POSTs the request as JSON to the base dev-stack path and maps the reply to
		// DevStackResponse.
		return newInvocationBuilder().post(Entity.entity(request, MediaType.APPLICATION_JSON_TYPE), DevStackResponse.class);
	}

	public DevStackResponse getDevStack(DevStackResponse devStack)
	{
		return getDevStack(devStack.getId());
	}

	public DevStackResponse getDevStack(DevStackResponse devStack, boolean fetchMeta)
	{
		return getDevStack(devStack.getId(), fetchMeta);
	}

	public DevStackResponse getDevStack(String id)
	{
		return getDevStack(id, false);
	}

	/**
	 * fetchMeta goes out as a query parameter, for example "?fetchMeta=true"; the overloads
	 * without the flag send false.
	 */
	public DevStackResponse getDevStack(String id, boolean fetchMeta)
	{
		MultivaluedHashMap<String, Object> queryParams = new MultivaluedHashMap<>();
		queryParams.add("fetchMeta", fetchMeta);

		return newInvocationBuilder(id, queryParams).get(DevStackResponse.class);
	}

	public void removeDevStack(DevStackResponse devStack)
	{
		removeDevStack(devStack.getId());
	}

	public void removeDevStack(String id)
	{
		// A synchronous DELETE; the JSON reply is parsed and then discarded.
		newInvocationBuilder(id).delete(JsonNode.class);
	}

	public Future<Response> asyncRemoveDevStack(DevStackResponse devStack)
	{
		return asyncRemoveDevStack(devStack.getId());
	}

	public Future<Response> asyncRemoveDevStack(String devStackId)
	{
		// Returns right away; the caller reads the Response from the Future, as DevStackRemover
		// does. The HTTP status is not checked here.
		return newAsyncInvocationBuilder(devStackId, NO_QUERY_PARAMS).delete();
	}

	public DevStackResponse[] getDevStacksForProject(String projectId)
	{
		// Fetches every stack and filters on the client side, keeping a stack when any of its
		// containers has the given project id. A null projectId throws NullPointerException as
		// soon as a container is compared.
		return Arrays.stream(getDevStacks()).filter(stack -> {
			return stack.getContainers().stream().anyMatch(container -> projectId.equals(container.getProjectId()));
		}).toArray(DevStackResponse[]::new);
	}

	public DevStackResponse[] getDevStacks()
	{
		return newInvocationBuilder().get(DevStackResponse[].class);
	}

	private Invocation.Builder newInvocationBuilder()
	{
		// An empty path targets the base dev-stack URI, which is used for listing and creating.
		return newInvocationBuilder("");
	}

	/**
	 * This one map is shared by every call with no query parameters, so it must never be written
	 * to.
	 */
	private static final MultivaluedHashMap<String, Object> NO_QUERY_PARAMS = new MultivaluedHashMap<String, Object>();

	private Invocation.Builder newInvocationBuilder(String path)
	{
		return newInvocationBuilder(path, NO_QUERY_PARAMS);
	}

	/**
	 * The path is appended to the base; for example, id "abc" targets ".../abc". Each value in a
	 * key's list adds a separate query parameter with that key. The token is fetched again for
	 * every request, so each call carries the TokenManager's current token.
	 */
	private Invocation.Builder newInvocationBuilder(String path, MultivaluedMap<String, Object> queryParams)
	{
		// WebTarget is immutable, so every query parameter yields a new target
		WebTarget target = devStackTarget.path(path);
		for(Map.Entry<String, List<Object>> entry : queryParams.entrySet())
		{
			for(Object value : entry.getValue())
			{
				target = target.queryParam(entry.getKey(), value);
			}
		}

		return target
				.request(MediaType.APPLICATION_JSON_TYPE)
				.header("Authorization", tokenManager.getBearerTokenString());
	}

	private AsyncInvoker newAsyncInvocationBuilder(String path, MultivaluedMap<String, Object> queryParams)
	{
		return newInvocationBuilder(path, queryParams).async();
	}

}
