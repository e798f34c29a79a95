/*
 * Rewrites a model URI into a logical path by swapping the application home path and then the
 * project path for URL-encoded placeholder tokens. The install root is replaced first, so that
 * part of a URI is tokenised before the project path is matched.
 */
package ch.e2e.builder.compiler.uml;

import java.net.URI;

public class LogicalPathGenerator
{
	private String applicationHomePath;
	private String projectPath;

	public LogicalPathGenerator(String applicationHomePath, String projectPath)
	{
		this.applicationHomePath = applicationHomePath;
		this.projectPath = projectPath;
	}

	public String translate(URI modelUri)
	{
		String uri = modelUri.toString();
		uri = introduceVariable(uri, "%3Cinstall.root%3E", this.applicationHomePath);
		uri = introduceVariable(uri, "%3Cproject.dir%3E", this.projectPath);
		return uri;
	}

	private String introduceVariable(String uri, String variableName, String variableValue)
	{
		if (variableValue != null)
		{
			// The path is first written in URI form (forward slashes, spaces as %20, no leading
			// slash) so it matches the text of the URI. A null value leaves the URI unchanged.
			variableValue = variableValue.replace('\\', '/').replace(" ", "%20");
			if (variableValue.charAt(0) == '/')
			{
				variableValue = variableValue.substring(1);
			}
			return uri.replace(variableValue, variableName);
		}
		else
		{
			return uri;
		}
	}
}
