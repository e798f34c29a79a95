/*
 * Checked IOException whose message names the URL of a page that could not be found.
 */
package ch.e2e.builder.compiler.net;

import java.io.IOException;

public class PageNotFoundException extends IOException
{
	public static final long serialVersionUID = 1L;

	public PageNotFoundException(String url)
	{
		super("Page not found: " + url);
	}
}
