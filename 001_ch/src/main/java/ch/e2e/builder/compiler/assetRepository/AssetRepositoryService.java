/*
 * Downloads library files from the asset repository over HTTP. The base address is fixed once per
 * JVM from environment settings, and the constructor binds it to the given JAX-RS client. Each
 * download adds a bearer token from the token manager and maps the HTTP status to a stream, to
 * null or to an exception.
 */
package ch.e2e.builder.compiler.assetRepository;

import ch.e2e.builder.compiler.utils.EnvUtils;
import ch.e2e.builder.compiler.utils.TokenManager;

import java.io.InputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

/**
 * Abstracts the asset repository, which holds the libraries (<code>.xlib</code> files)
 * by repository, name and version.
 */
public class AssetRepositoryService
{

	private static final String ASSET_REPOSITORY_PROTOCOL = EnvUtils.get("ASSET_REPOSITORY_PROTOCOL", "http");
	private static final String ASSET_REPOSITORY_HOSTNAME = EnvUtils.get("ASSET_REPOSITORY_HOSTNAME", "asset-repository");
	private static final int ASSET_REPOSITORY_PORT = EnvUtils.get("ASSET_REPOSITORY_PORT", 8080);
	private static final String ASSET_REPOSITORY_XLIB_PATH = EnvUtils.get("ASSET_REPOSITORY_XLIB_PATH", "xlib");

	private final WebTarget xlibTarget;
	private final TokenManager tokenManager;

	public AssetRepositoryService(Client client, TokenManager tokenManager)
	{
		this.xlibTarget = client.target(UriBuilder
				.fromPath(ASSET_REPOSITORY_XLIB_PATH)
				.scheme(ASSET_REPOSITORY_PROTOCOL)
				.host(ASSET_REPOSITORY_HOSTNAME)
				.port(ASSET_REPOSITORY_PORT));
		this.tokenManager = tokenManager;
	}

	/**
	 * Downloads a library: <code>GET xlib/{repository}/{name}/{version}</code>.
	 *
	 * @return the content of the <code>.xlib</code> file, to be closed by the caller, or null if the library does not exist.
	 */
	public InputStream getXlib(String repository, String name, String version)
	{
		// Each value fills one template, and JAX-RS encodes a slash inside a value, so a value
		// cannot add path segments. The token is fetched anew for every request.
		Response response = xlibTarget.path("{repository}/{name}/{version}")
				.resolveTemplate("repository", repository)
				.resolveTemplate("name", name)
				.resolveTemplate("version", version)
				.request(MediaType.APPLICATION_OCTET_STREAM_TYPE)
				.header("Authorization", tokenManager.getBearerTokenString())
				.get();

		// Only 404 means the library is absent; the response is closed here because no entity is
		// handed out.
		if (response.getStatus() == Response.Status.NOT_FOUND.getStatusCode())
		{
			response.close();
			return null;
		}
		// Any other status outside 2xx, redirects included, raises an exception that carries the
		// response.
		if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL)
		{
			throw new WebApplicationException(response);
		}
		return response.readEntity(InputStream.class);
	}
}
