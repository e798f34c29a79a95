package ch.e2e.builder.trace.request;

import java.io.File;

/**
 * The answer of a server could not be parsed; the raw answer is kept in a temporary file.
 */
public class ResponseException
	extends RequestException
{

private final File responseFile;

public ResponseException( String uri, String code, Throwable cause, Info info, File responseFile )
{
	super( uri, code, cause, info );
	this.responseFile = responseFile;
}

public File getResponseFile()
{
	return responseFile;
}

}
