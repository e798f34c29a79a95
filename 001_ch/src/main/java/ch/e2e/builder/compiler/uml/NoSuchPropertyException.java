package ch.e2e.builder.compiler.uml;

/**
 * This class defines the NoSuchPropertyException class.
 */
public class NoSuchPropertyException extends PropertyException 
{
	/**
	 * The contructor of the <code>NoSuchPropertyException</code> class.
	 *
	 * @param elementName The name of the element.
	 * @param propertyName The name of the missing property.
	 */
	public NoSuchPropertyException(String elementName, String propertyName) 
	{
		super("UmlElement '" + elementName + "' has no property named '" + propertyName + "'.");
	}

	/**
	 * The contructor of the <code>NoSuchPropertyException</code> class.
	 *
	 * @param propertyName The name of the missing property.
	 */
	public NoSuchPropertyException(String propertyName) 
	{
		super("No such property: " + propertyName + "'.");
	}
}
