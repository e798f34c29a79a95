/*
 * Builds an ImportWarning under the additional-properties code; the class name is its single
 * parameter, stored in a fresh map under the class-name placeholder key.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportAdditionalPropertiesWarning extends ImportWarning {

	public SwaggerImportAdditionalPropertiesWarning(String className) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_ADDITIONAL_PROPERTIES);
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_CLASSNAME, className);
		setParameter(parameter);
	}

}
