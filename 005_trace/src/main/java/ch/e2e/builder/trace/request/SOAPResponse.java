package ch.e2e.builder.trace.request;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * The answer of a synchronous testcase run, with the namespaces of its request.
 */
public class SOAPResponse
{

private final Document response;
private final Map<String, String> namespaces;

/**
 * @param namespaces prefix to namespace URI of the request, or null
 */
public SOAPResponse( Document response, Map<String, String> namespaces )
{
	this.response = response;
	this.namespaces = namespaces;
}

public Document getResponse()
{
	return response;
}

public Map<String, String> getNamespaces()
{
	return namespaces;
}

}
