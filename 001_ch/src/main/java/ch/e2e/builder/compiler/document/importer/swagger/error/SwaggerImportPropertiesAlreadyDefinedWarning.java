/*
 * Builds an ImportWarning under the property-already-defined code.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportPropertiesAlreadyDefinedWarning extends ImportWarning {

	public SwaggerImportPropertiesAlreadyDefinedWarning(String className, String propertyName) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_PROPERTY_ALREADY_DEFINED);
		// The class name and the property name each go under their own placeholder key, so both
		// reach the warning's parameters together.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_CLASSNAME, className);
		parameter.put(ErrorCodes.PLACEHOLDER_PROPERTYNAME, propertyName);
		setParameter(parameter);
	}

}
