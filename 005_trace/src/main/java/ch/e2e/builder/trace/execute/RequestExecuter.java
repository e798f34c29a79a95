/*
 * Wraps the base request executer so that each exchange is mirrored into a request log file and a
 * response log file. The response log is cleared first, then filled with headers and a serialized
 * DOM after a successful parse, or replaced by the raw temp file when parsing fails. The request
 * log is written in every case, including failures. Both writers read the PostMethod held by the
 * base class, so they only work once the base class has built it.
 */
package ch.e2e.builder.trace.execute;

import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.trace.request.ResponseException;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.dom.DomUtilities;
import ch.e2e.logging.LogManager;

import java.io.PrintWriter;
import java.net.URL;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.w3c.dom.Document;

public class RequestExecuter
	extends ch.e2e.builder.trace.request.RequestExecuter
{

private final LogFile requestLog;
private final LogFile responseLog;

public RequestExecuter( LogFile requestLog, LogFile responseLog )
{
	this.requestLog = requestLog;
	this.responseLog = responseLog;
}

public RequestExecuter( LogFile requestLog, LogFile responseLog, String... acceptableResponseContentTypes )
{
	super( acceptableResponseContentTypes );
	this.requestLog = requestLog;
	this.responseLog = responseLog;
}

@Override
protected Document doRequest( Document request, HttpClient client, URL url )
	throws RequestException
{
	// Clearing the response log first means a failure before any reply leaves no stale response
	// behind. It also frees the target path for the rename below.
	responseLog.getLogFile().delete();
	try
	{
		Document result = super.doRequest( request, client, url );
		writeResponseLog( result );
		return result;
	}
	catch( ResponseException e )
	{
		LogManager.getLogger( "ch.e2e.builder.trace.execute" ).severe( "Parsing of server response failed." );
		// The kept temp file holds the raw headers and body that failed to parse, so that text
		// becomes the response log.
		e.getResponseFile().renameTo( responseLog.getLogFile() );
		throw e;
	}
	finally
	{
		// This runs in finally so the request log is written even when the request or the parse
		// threw.
		writeRequestLog( request );
	}
}

private void writeRequestLog( Document request )
{
	try ( PrintWriter writer = requestLog.getWriter() )
	{
		// Produces a request line such as "POST /app/ws HTTP/1.1"; getPath carries no host.
		writer.println( "POST " + getMethod().getPath() + " " + getMethod().getEffectiveVersion() );
		for( Header header : getMethod().getRequestHeaders() )
			writer.println( header.getName() + ": " + header.getValue() );
		// prepareHeader stores the full type string "text/xml; charset=utf-8" in the content
		// charset parameter, so this prints a complete Content-Type line.
		writer.println( "Content-Type: " + getMethod().getParams().getContentCharset() );
		writer.println();
		DomUtilities.serialize( writer, request, true, false );
	}
	catch( Exception ignored )
	{
		// Log failures are only warned about, so they never replace the request's own result or
		// exception.
		LogManager.getLogger( "ch.e2e.builder.trace.execute" ).warning(
			String.format( "writing of request log file failed (%s).", ignored.getMessage() ) );
	}
}

private void writeResponseLog( Document response )
{
	try ( PrintWriter out = responseLog.getWriter() )
	{
		for( Header header : getMethod().getResponseHeaders() )
		{
			out.println( header.getName() + ": " + header.getValue() );
		}
		out.println();
		// Output is indented when the property is unset or "true" in any case; "false" or any
		// other value such as "yes" turns indentation off.
		String indentStr = System.getProperty( "ch.e2e.builder.traceviewer.response.log.indent" );
		DomUtilities.serialize( out, response, indentStr == null || Boolean.parseBoolean( indentStr ), false );
		out.flush();
	}
	catch( Exception ignored )
	{
		LogManager.getLogger( "ch.e2e.builder.trace.execute" ).warning(
			String.format( "writing of response log file failed (%s).", ignored.getMessage() ) );
	}
}

}
