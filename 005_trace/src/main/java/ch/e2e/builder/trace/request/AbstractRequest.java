package ch.e2e.builder.trace.request;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One XML document that is posted to a Bridge location. The root element is named by {@link #getDocumentRoot()};
 * the action and the optional classifier are its first children <code>action</code> and <code>classifier</code>.
 */
public abstract class AbstractRequest
{

private final String action;
private final Credentials credentials;
private final Document request;
private Document response;

protected AbstractRequest( String action, Credentials credentials )
{
	this( action, null, credentials );
}

protected AbstractRequest( String action, String classifier, Credentials credentials )
{
	this.action = action;
	this.credentials = credentials;
	request = DomUtilities.newDocument( getDocumentRoot() );
	addElement( "action", action );
	if( classifier != null )
		addElement( "classifier", classifier );
}

private void addElement( String name, String text )
{
	Element element = request.createElement( name );
	element.setTextContent( text );
	request.getDocumentElement().appendChild( element );
}

/**
 * @return the name of the request's root element
 */
protected String getDocumentRoot()
{
	return "trace";
}

public abstract String getLocation();

public Document getRequest()
{
	return request;
}

public String getAction()
{
	return action;
}

public Credentials getCredentials()
{
	return credentials;
}

/**
 * @return the log of the posted request, or null when none is written
 */
public LogFile getRequestLog()
{
	return null;
}

/**
 * @return the log of the answer, or null when none is written
 */
public LogFile getResponseLog()
{
	return null;
}

public Document getResponse()
{
	return response;
}

public void setResponse( Document response )
{
	this.response = response;
}

}
