/*
 * Signals a value unsuited to a property, with a message built from the value, the property name
 * and, in one constructor, the element name.
 */
package ch.e2e.builder.compiler.uml;

public class InvalidPropertyValueException extends PropertyException {

	public InvalidPropertyValueException(String elementName, String propertyName, Object value) {
		super("Value '" + value + "' is not suitable for property '" + propertyName + "' in UML Elemnt '" + elementName + "'.");
	}

	public InvalidPropertyValueException(String propertyName, Object value) {
		super("Value '" + value + "' is not suitable for property '" + propertyName + "'.");
	}

}
