package ch.e2e.builder.compiler.uml;

/**
 * This class defines the misc information needed common for all EA model
 * elements. The most important of them is the name attribute.
 */

public class Name extends Field 
{
	/**
	 * A regular expression pattern the name of single elements have to adhere
	 * to.
	 */
	private String pattern;

	/**
	 * This flag defines if the name is editable by the builder developer.
	 */
	private boolean editable;

	/**
	 * The constructor of the <code>Name</code> class.
	 * 
	 * @param defaultValue The default name.
	 * @param pattern The regExp pattern to test the value.
	 * @param required <code>true</code> if the value is required.
	 * @param mustChange <code>true</code> if the value has to be set by the builder developer.
	 */
	public Name(String defaultValue, String pattern, boolean required, boolean mustChange) 
	{
		this(defaultValue, pattern, required, mustChange, true);
	}
	
	public Name(String defaultValue, String pattern, boolean required, boolean mustChange, boolean editable) 
	{
		super(defaultValue, required, mustChange);
		this.editable = editable;
		this.pattern = pattern;
	}

	/**
	 * Gets the regular expression, the name has to match to define a valid one.
	 * 
	 * @return The regular expression pattern.
	 */
	public String getPattern() 
	{
		return pattern;
	}

	public boolean isEditable() 
	{
		return editable;
	}
}
