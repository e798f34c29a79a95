/*
 * Builds an ImportWarning under the unknown-type code.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportUnknownTypeWarning extends ImportWarning {

	public SwaggerImportUnknownTypeWarning(String className, String propertyName) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_UNKNOWN_TYPE);
		// The class name and the property name go into one map under their own placeholder keys,
		// and setParameter then takes that map.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_CLASSNAME, className);
		parameter.put(ErrorCodes.PLACEHOLDER_PROPERTYNAME, propertyName);
		setParameter(parameter);
	}

}
