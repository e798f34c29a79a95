package ch.e2e.builder.trace.request;

import org.w3c.dom.Document;

/**
 * Posts {@link AbstractRequest}s to their locations.
 */
public class RequestClient
{

/** read timeout in seconds */
private static final int TIMEOUT = 180;

protected RequestClient()
{
}

protected Document performRequest( AbstractRequest request, RequestExecuter executer )
	throws Exception
{
	return executer.execute( request.getRequest(), request.getLocation(), request.getCredentials(), TIMEOUT );
}

}
