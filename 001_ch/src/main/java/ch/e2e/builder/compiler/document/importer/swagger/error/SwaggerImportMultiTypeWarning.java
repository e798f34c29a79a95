/*
 * Builds an ImportWarning under the multi-type code for a definition path.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportMultiTypeWarning extends ImportWarning {

	public SwaggerImportMultiTypeWarning(String definitionPath, String type) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_MULTI_TYPE);
		
		// The map pairs the definition path and the type string with their own placeholder keys
		// before it is handed to setParameter.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_DEFINITIONPATH, definitionPath);
		parameter.put(ErrorCodes.PLACEHOLDER_TYPE, type);
		setParameter(parameter);
	}

}
