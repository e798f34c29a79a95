package ch.e2e.builder.compiler.uml;

/**
 * Read only property that stores a password value.
 *  
 *
 */
public class PasswordProperty 
{
	/**
	 * The stored value.
	 */
	private String value;
	
	/**
	 * The constructor for the <code>PasswordProperty</code> class.
	 * 
	 * @param value
	 */
	public PasswordProperty(String value)
	{
		this.value = value;
	}

	/**
	 * Returns the stored value.
	 * 
	 * @return The stored value.
	 */
	public String getValue() 
	{
		return value;
	}
}
