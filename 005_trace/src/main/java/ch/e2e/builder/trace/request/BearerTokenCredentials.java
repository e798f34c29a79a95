/*
 * Obtains an OAuth2 bearer access token with a password grant and formats it as an Authorization
 * header value. The token endpoint's base is derived from the service location given at
 * construction. Nothing is cached, so each call to requestAuthorizationValue posts to the endpoint
 * again. RequestExecuter calls it right before sending each request.
 */
package ch.e2e.builder.trace.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.httpclient.Credentials;

public class BearerTokenCredentials
	implements Credentials
{

public static final String KEYCLOAK_TOKEN_ENDPOINT = "/keycloak/realms/PAS/protocol/openid-connect/token";
/**
 * The static target keeps a {BASE_URI} template. Resolving it yields a new WebTarget, so the
 * shared instance is never altered.
 */
public static final WebTarget KEYCLOAK_ACCESS_TOKEN_WEB_TARGET = ClientBuilder.newClient()
	.target( "{BASE_URI}" + KEYCLOAK_TOKEN_ENDPOINT );
public static final String SCHEME = "Bearer";

private final String location;
private final String username;
private final String password;

public BearerTokenCredentials( String location, String username, String password )
{
	this.location = location;
	this.username = username;
	this.password = password;
}

public String requestAuthorizationValue()
	throws RequestException
{
	return String.format( "%s %s", SCHEME, requestAccessToken() );
}

public String requestAccessToken()
	throws RequestException
{
	// The "FromEncoded" variant keeps the slashes of the base URL instead of percent-encoding
	// them.
	WebTarget target = KEYCLOAK_ACCESS_TOKEN_WEB_TARGET.resolveTemplateFromEncoded( "BASE_URI", getBaseUrl() );
	try ( Response response = target
		.request( MediaType.APPLICATION_JSON )
		.post( Entity.form(
			new Form()
				.param( "client_id", "admin-cli" )
				.param( "grant_type", "password" )
				.param( "username", username )
				.param( "password", password ) ) ) )
	{
		JsonNode result;
		try
		{
			result = new ObjectMapper().readTree( response.readEntity( String.class ) );
		}
		catch( IOException e )
		{
			throw new RequestException( target.getUri().toString(), RequestExecuter.HTTP_04, e );
		}
		// The call fails on an "error" field or a missing or null token. The message prefers
		// error_description and otherwise falls back to status and reason, for example "401:
		// Unauthorized".
		if( result.has( "error" ) || !result.hasNonNull( "access_token" ) )
			throw new RequestException( target.getUri().toString(), RequestExecuter.HTTP_04,
				result.path( "error_description" ).asText( response.getStatus() + ": " + response.getStatusInfo().getReasonPhrase() ) );

		return result.get( "access_token" ).textValue();
	}
}

String getBaseUrl()
	throws RequestException
{
	try
	{
		URI uri = new URI( location );
		int totalLength = location.length();
		int pathLength = uri.getPath().length();
		int pos = location.indexOf( "/", totalLength - pathLength + 1 );
		return pos == -1 ? location : location.substring( 0, pos );
	}
	catch( URISyntaxException e )
	{
		throw new RequestException( location, RequestExecuter.HTTP_04, "Invalid URI." );
	}
}

}
