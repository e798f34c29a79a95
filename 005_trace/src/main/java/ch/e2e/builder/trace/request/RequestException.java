package ch.e2e.builder.trace.request;

/**
 * A request to a server failed. The error code is one of the <code>HTTP_0x</code> constants of
 * {@link RequestExecuter}; the optional {@link Info} names the title and subtitle of the error dialog.
 */
public class RequestException
	extends Exception
{

private final String code;
private final Info info;

public RequestException( String uri, String code, Throwable cause )
{
	this( uri, code, cause, null );
}

public RequestException( String uri, String code, Throwable cause, Info info )
{
	super( uri + ": " + cause, cause );
	this.code = code;
	this.info = info;
}

public RequestException( String uri, String code, String message )
{
	this( uri, code, message, null );
}

public RequestException( String uri, String code, String message, Info info )
{
	super( uri + ": " + message );
	this.code = code;
	this.info = info;
}

public String getCode()
{
	return code;
}

/**
 * @return the translation key of the error dialog's title, or an empty string
 */
public String getTitle()
{
	return info == null ? "" : info.titleKey;
}

/**
 * @return the translation key of the error dialog's subtitle, or an empty string
 */
public String getSubtitle()
{
	return info == null ? "" : info.subtitleKey;
}

/**
 * Translation keys of the error dialog.
 */
public static class Info
{
	private final String titleKey;
	private final String subtitleKey;

	public Info( String titleKey, String subtitleKey )
	{
		this.titleKey = titleKey;
		this.subtitleKey = subtitleKey;
	}
}

}
