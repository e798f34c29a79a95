/*
 * Output pin that writes its parameter under the XMI element "result" and reports the "OutputPin"
 * base class.
 */
package ch.e2e.builder.compiler.uml;

public class OutputPin extends Pin 
{

	public OutputPin(BridgeParameter parameter, Helpers helpers) 
	{
		super(parameter, helpers);
	}

	protected String getXMIElementName()
	{
		return "result";
	}
	public String getBaseclass()
	{
		return "OutputPin";
	}

	public boolean isOutputPin()
	{
		return true;
	}
}
