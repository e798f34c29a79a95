/*
 * Checked IOException whose message holds an HTTP response code and message.
 */
package ch.e2e.builder.compiler.net;

import java.io.IOException;

public class UnknownHttpException extends IOException
{
	public static final long serialVersionUID = 1L;

	public UnknownHttpException(String responseMessage, int responseCode)
	{
		// For example, code 500 with "Server Error" gives "HTTP result = 500: Server Error".
		super("HTTP result = " + String.valueOf(responseCode) + ": " + responseMessage);
	}
}
