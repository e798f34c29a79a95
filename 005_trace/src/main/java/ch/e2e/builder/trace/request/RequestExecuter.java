/*
 * Sends an XML DOM document as an HTTP POST with Apache Commons HttpClient and parses the reply
 * back into a DOM, turning failures into RequestExceptions that carry an error code and message
 * keys for a dialog. All execute overloads funnel into the seven-argument form. That form either
 * goes to the network or, when a debug response file is configured by system property, parses a
 * local file instead. The network path builds a PostMethod into the shared method field and sets
 * up authentication and timeout. It then calls the overridable three-argument doRequest, which
 * sends the request, classifies the status and parses the body. getMethod, getUri and
 * releaseConnection later read that same field.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.trace.request.RequestException.Info;
import ch.e2e.builder.trace.tools.SkipXmlPrologReader;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.LoggingReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class RequestExecuter
{
public static final String HTTP_01 = "HTTP_01";
public static final String HTTP_02 = "HTTP_02";
public static final String HTTP_03 = "HTTP_03";
public static final String HTTP_04 = "HTTP_04";
public static final String HTTP_05 = "HTTP_05";
public static final String HTTP_09 = "HTTP_09";
private static final String CONTENT_TYPE = "Content-Type";
public static final String APPLICATION_XML_CONTENT_TYPE = "application/xml";
public static final String TEXT_XML_CONTENT_TYPE = "text/xml";
public static final String SOAP_V11_CONTENT_TYPE = "text/xml";
public static final String SOAP_V12_CONTENT_TYPE = "application/soap+xml";
private static final String RECEIVED_UNHANDLED_CONTENT_TYPE = "Received unhandled content type '";
private static final String UNKNOWN_ERROR = "UNKNOWN ERROR";
private static final String ENCODING = "UTF-8";
/**
 * This is static and mutable: the file chooser writes its selection back here, so it is shared by
 * all instances and calls.
 */
private static File debugFile;
private static final boolean chooseDebugFile;

/**
 * The properties are read once when the class loads; changing them afterwards has no effect.
 */
static
{
	String responseFile = System.getProperty( "ch.e2e.builder.traceviewer.response.log" );
	if( responseFile != null )
		debugFile = new File( responseFile );
	chooseDebugFile = Boolean.getBoolean( "ch.e2e.builder.traceviewer.response.log.choose.file" );
}

public RequestExecuter()
{
	// By default only response types starting with "text/xml" or "application/soap+xml" are
	// accepted; "application/xml" is not.
	this( TEXT_XML_CONTENT_TYPE, SOAP_V12_CONTENT_TYPE );
}

public RequestExecuter( String... acceptableResponseContentTypes )
{
	this.acceptableResponseContentTypes = acceptableResponseContentTypes;
}

public Document execute( Document request, String location, int timeout )
	throws RequestException
{
	return execute( request, location, timeout, null, null, null );
}

public Document execute( Document request, String location, Credentials credentials, int timeout )
	throws RequestException
{
	return execute( request, location, credentials, timeout, null, null, null );
}

public Document execute( Document request, String location, int timeout, String requestId, Properties headerValues, String soapAction )
	throws RequestException
{
	return execute( request, location, null, timeout, requestId, headerValues, soapAction );
}

public Document execute( Document request, String location, Credentials credentials, int timeout, String requestId, Properties headerValues, String soapAction )
	throws RequestException
{
	Document result;
	// The network is used only when neither debug option is set. Otherwise every argument,
	// including location and credentials, is ignored.
	if( debugFile == null && !chooseDebugFile )
	{
		try
		{
			result = doRequest( request, new URL( location ), credentials, timeout, requestId, headerValues, soapAction );
		}
		catch( MalformedURLException e )
		{
			Info info = new Info( "request.transaction.error.dialog.internal.title.connect.error", "request.transaction.error.dialog.subtitle.bad.request" );
			throw new RequestException( location, HTTP_04, e, info );
		}
	}
	else
	{
		result = getDebugResponse();
	}
	return result;
}

/**
 * Holds the method of the most recent network request. Each doRequest replaces it, and it stays
 * null until the first one.
 */
private PostMethod method;

public void releaseConnection()
{
	if( method != null )
		method.releaseConnection();
}

/**
 * These are matched as prefixes of the lower-cased response Content-Type.
 */
private final String[] acceptableResponseContentTypes;

protected final Document doRequest( Document request, URL url, Credentials credentials, int timeout, String requestId, Properties headerValues, String soapAction )
	throws RequestException
{
	method = createMethod( url, requestId, headerValues, soapAction );
	HttpClient client = new HttpClient();
	// Preemptive mode sends the Basic header on the first request instead of waiting for a 401
	// challenge.
	client.getParams().setAuthenticationPreemptive( true );
	if( credentials instanceof UsernamePasswordCredentials )
	{
		// The credentials apply only to the target's host and port and to the BASIC scheme. A URL
		// without an explicit port gives -1, which AuthScope treats as any port.
		AuthScope authScope = new AuthScope( url.getHost(), url.getPort(), AuthScope.ANY_REALM, "BASIC" );
		client.getState().setCredentials( authScope, credentials );
	}
	else if( credentials instanceof BearerTokenCredentials )
	{
		// A token is fetched synchronously for every request. If the fetch fails, its
		// RequestException propagates before the target is contacted.
		method.setRequestHeader( "Authorization", ((BearerTokenCredentials)credentials).requestAuthorizationValue() );
	}
	// The timeout is given in seconds and converted to milliseconds, so 30 becomes a 30000 ms
	// socket read timeout.
	client.getHttpConnectionManager().getParams().setSoTimeout( timeout * 1000 );
	return doRequest( request, client, url );
}

/**
 * Precondition: the method field must already hold the PostMethod built by the seven-argument
 * doRequest. Subclasses override this overload and call super.
 */
protected Document doRequest( Document request, HttpClient client, URL url )
	throws RequestException
{
	// The body bytes are UTF-8, matching the charset declared in this entity content type.
	method.setRequestEntity( new ByteArrayRequestEntity( getSerializedRequest( request ), TEXT_XML_CONTENT_TYPE + "; charset=utf-8" ) );
	Map<String, String> replaceMap = new HashMap<>();
	replaceMap.put( "url", url.toString() );
	EventController.fire( new SendStatusEvent( this, "http.client.status.connecting", replaceMap ) );
	int code = executeMethod( client );
	String status = method.getStatusText();
	// Only 200 to 203 count as success; 204 falls into the 204–305 branch below.
	if( code > 199 && code < 204 )
	{
		Header typeHeader = method.getResponseHeader( CONTENT_TYPE );
		// A missing header becomes "", which fails any non-empty accepted prefix and is reported
		// as an unhandled content type.
		String type = typeHeader == null ? "" : typeHeader.getValue();
		if( isValidResponseContentType( type ) )
		{
			try
			{
				// The server's charset is used only when the header declares one; otherwise UTF-8
				// is assumed.
				String charset = type.toLowerCase().contains( "charset=" ) ? method.getResponseCharSet() : ENCODING;
				Document result = getResponse( new InputStreamReader( method.getResponseBodyAsStream(), charset ) );
				return result;
			}
			catch( IOException e )
			{
				Info info = new Info( "request.transaction.error.dialog.internal.title.response.processing.error", "request.transaction.error.dialog.subtitle.response.processing.error" );
				throw new RequestException( getUri(), HTTP_05, e, info );
			}
		}
		else
		{
			Info info = new Info( "request.transaction.error.dialog.internal.title.response.processing.error", "request.transaction.error.dialog.subtitle.content.not.acceptable" );
			throw new RequestException( url.toString(), HTTP_04, RECEIVED_UNHANDLED_CONTENT_TYPE + type + "'", info );
		}
	}
	else if( code == 401 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.request.processing.error", "request.transaction.error.dialog.subtitle.authentication.failed" );
		throw new RequestException( url.toString(), HTTP_04, code + ": " + status, info );
	}
	else if( code == 403 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.request.processing.error", "request.transaction.error.dialog.subtitle.authorization.failed" );
		throw new RequestException( url.toString(), HTTP_04, code + ": " + status, info );
	}
	else if( code == 404 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.connect.error", "request.transaction.error.dialog.subtitle.resource.not.found" );
		throw new RequestException( url.toString(), HTTP_04, code + ": " + status, info );
	}
	else if( code == 500 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.connect.error", "request.transaction.error.dialog.subtitle.connect.error" );
		throw new RequestException( url.toString(), HTTP_05, code + ": " + status, info );
	}
	else if( code > 203 && code < 306 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.unhandled.request", "request.transaction.error.dialog.subtitle.unhandled.request" );
		throw new RequestException( url.toString(), HTTP_02, code + ": " + status, info );
	}
	else if( code > 399 && code < 506 )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.unhandled.request", "request.transaction.error.dialog.subtitle.unhandled.request" );
		throw new RequestException( url.toString(), HTTP_03, code + ": " + status, info );
	}
	else
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.unknown.error", "request.transaction.error.dialog.subtitle.unknown.error" );
		throw new RequestException( url.toString(), HTTP_04, UNKNOWN_ERROR, info );
	}
}

private int executeMethod( HttpClient client )
	throws RequestException
{
	try
	{
		return client.executeMethod( method );
	}
	catch( UnknownHostException | ConnectException e )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.connect.error", "request.transaction.error.dialog.subtitle.connect.error" );
		throw new RequestException( getUri(), HTTP_04, e, info );
	}
	catch( Exception e )
	{
		Info info = new Info( "request.transaction.error.dialog.internal.title.connect.error", "request.transaction.error.dialog.subtitle.bad.request" );
		throw new RequestException( getUri(), HTTP_04, e, info );
	}
}

private String getUri()
{
	try
	{
		return method.getURI().toString();
	}
	catch( URIException e )
	{
		// An empty string lets error reporting go on even when the URI cannot be rendered.
		return "";
	}
}

protected PostMethod getMethod()
{
	return method;
}

private Document getResponse( Reader responseReader )
	throws RequestException
{
	Document result;
	File tempFile = null;
	try
	{
		// The temp file keeps the headers and raw response for diagnosis. It is deleted after a
		// successful parse; otherwise it is left for deleteOnExit.
		tempFile = File.createTempFile( "response_", ".log" );
		tempFile.deleteOnExit();
		PrintWriter log = new PrintWriter( tempFile, "utf-8" );
		try ( LoggingReader reader = new LoggingReader( responseReader, log ) )
		{
			// Headers are written before parsing starts, so in a kept file they come before
			// whatever the LoggingReader writes.
			if( getMethod() != null )
			{
				for( Header header : getMethod().getResponseHeaders() )
					log.println( header.getName() + ": " + header.getValue() );
			}
			log.println();
			result = DomUtilities.parse( reader, false, false, true );
			// the log file is only kept when parsing fails
			tempFile.delete();
		}
		finally
		{
			log.close();
		}
	}
	catch( IOException e )
	{
		// IOException here covers temp-file creation as well as reading the response.
		Logging.logger.throwing( getClass().getName(), "getResponse", e );
		Info info = new Info( "request.transaction.error.dialog.internal.title.response.processing.error", "request.transaction.error.dialog.subtitle.response.processing.error" );
		throw new RequestException( getUri(), HTTP_09, e, info );
	}
	catch( ParserConfigurationException e )
	{
		Logging.logger.throwing( getClass().getName(), "getResponse", e );
		Info info = new Info( "request.transaction.error.dialog.internal.title.response.processing.error", "request.transaction.error.dialog.subtitle.parser.configuration.error" );
		throw new RequestException( getUri(), HTTP_09, e, info );
	}
	catch( SAXException e )
	{
		Logging.logger.throwing( getClass().getName(), "getResponse", e );
		Info info = new Info( "request.transaction.error.dialog.internal.title.response.processing.error", "request.transaction.error.dialog.subtitle.response.processing.error" );
		// Only a parse failure hands the temp file on. The execute subclass renames it into its
		// response log.
		throw new ResponseException( getUri(), HTTP_09, e, info, tempFile );
	}
	return result;
}

private PostMethod createMethod( URL url, String requestId, Properties headerValues, String soapAction )
{
	PostMethod method = new PostMethod( url.toExternalForm() );
	// Redirects are not followed, so 3xx replies surface as HTTP_02 errors.
	method.setFollowRedirects( false );
	// Zero retries, and no resend after the request was sent, so a failing POST is never repeated.
	method.getParams().setParameter( "http.method.retry-handler", new DefaultHttpMethodRetryHandler( 0, false ) );
	method.getParams().setVersion( HttpVersion.HTTP_1_1 );
	// Yields a value such as "SOAPTestTool/1.0 (VM name/VM version)".
	method.getParams().setParameter( "http.useragent", "SOAPTestTool/1.0 (" + System.getProperty( "java.vm.name" ) + "/" + System.getProperty( "java.vm.version" ) + ")" );
	prepareHeader( method, headerValues, soapAction, requestId );
	return method;
}

private static void prepareHeader( PostMethod method, Properties headerValues, String soapAction, String requestId )
{
	// Caller headers are added first. Since addRequestHeader appends, a caller header named like
	// one of the fixed ones is sent twice.
	if( headerValues != null )
		headerValues.forEach( ( key, value ) -> method.addRequestHeader( String.valueOf( key ), String.valueOf( value ) ) );

	// Ask the server side not to return an error
	method.addRequestHeader( "X-Bridge", "NoErrorReturn" ); //$NON-NLS-2$

	if( requestId != null )
	{
		method.addRequestHeader( "Request-ID", requestId );
	}
	// The full type string is stored as the content charset; the execute subclass prints this
	// value as its Content-Type line.
	method.getParams().setContentCharset( TEXT_XML_CONTENT_TYPE + "; charset=" + ENCODING.toLowerCase() );
	if( soapAction != null )
	{
		method.addRequestHeader( "SOAPAction", soapAction );
	}
}

private Document getDebugResponse()
	throws RequestException
{
	// In chooser mode a dialog opens on every call with the last file preselected. The selection
	// is stored back into the static debugFile.
	if( chooseDebugFile )
	{
		JFileChooser fileChooser;
		if( debugFile == null )
			fileChooser = new JFileChooser();
		else
		{
			fileChooser = new JFileChooser( debugFile.getParentFile() );
			fileChooser.setSelectedFile( debugFile );
		}
		fileChooser.showOpenDialog( null );
		debugFile = fileChooser.getSelectedFile();
	}
	try
	{
		// With no file selected, a SOAP fault document is returned instead of an exception.
		return debugFile == null
			? SOAPFault.createSOAPFaultNode( "FILE_SYSTEM", "No debug file selected", null )
			: getResponse( new SkipXmlPrologReader( new FileReader( debugFile ) ) );
	}
	catch( FileNotFoundException e )
	{
		// There is no URL in debug mode, so the location is left empty.
		throw new RequestException( "", HTTP_09, e );
	}
}

private byte[] getSerializedRequest( Document request )
	throws RequestException
{
	byte[] result = null;
	try ( StringWriter writer = new StringWriter() )
	{
		StreamResult streamResult = new StreamResult( writer );
		DomUtilities.serialize( streamResult, request, false );
		result = writer.toString().getBytes( "UTF-8" );
	}
	catch( Exception e )
	{
		Logging.logger.severe( String.format( "Caught a %s: %s", e.getClass().getName(), e.getMessage() ) );
		Logging.logger.throwing( HttpClient.class.getName(), "getSerializedRequest", e );
		// The error event fires before the throw, so listeners see the request that could not be
		// serialized.
		EventController.fire( new SendErrorEvent( request, e.toString() ) );
		throw new RequestException( getUri(), HTTP_09, e );
	}
	return result;
}

private boolean isValidResponseContentType( String contentType )
{
	// Only the response side is lower-cased. "Text/XML; charset=UTF-8" becomes "text/xml;
	// charset=utf-8", which starts with "text/xml" and is accepted.
	return Stream.of( acceptableResponseContentTypes ).anyMatch( contentType.toLowerCase()::startsWith );
}

}
