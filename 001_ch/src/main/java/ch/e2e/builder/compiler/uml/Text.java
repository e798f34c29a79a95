package ch.e2e.builder.compiler.uml;

/**
 * Property value of the tag type <code>Text</code>: a text of several lines.
 */
public class Text
{
	/**
	 * The stored text.
	 */
	private String value;

	public Text(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the stored text.
	 * 
	 * @return The stored text.
	 */
	public String getValue()
	{
		return value;
	}

	public String toString()
	{
		return value;
	}
}
