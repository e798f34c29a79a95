/*
 * Describes a JSON document validation error with type code JSON_ERROR, built from a code and
 * location, optional message parameters, or a DOM element handed to AbstractLocatedError.
 */
package ch.e2e.builder.compiler.document.error;

import ch.e2e.builder.base.error.AbstractLocatedError;
import ch.e2e.builder.compiler.error.ErrorTypes;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class JsonDocumentValidationError extends AbstractLocatedError
{
	public JsonDocumentValidationError(String code, String location)
	{
		// Without parameters an empty, mutable map is passed on.
		super(code, new HashMap<String, String>(), location);
	}

	public JsonDocumentValidationError(String code, Map<String, String> parameter, String location)
	{
		super(code, parameter, location);
	}

	public JsonDocumentValidationError(Element element)
	{
		super(element);
	}

	@Override
	public int getType()
	{
		return ErrorTypes.JSON_ERROR;
	}

}
