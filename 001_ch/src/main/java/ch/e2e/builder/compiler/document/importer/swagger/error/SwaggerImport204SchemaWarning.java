/*
 * Builds an ImportWarning under the 204-schema code and attaches the given operation path as its
 * only parameter, keyed by the operation-path placeholder.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImport204SchemaWarning extends ImportWarning {

	public SwaggerImport204SchemaWarning(String operationPath) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_204_SCHEMA);
		
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		setParameter(parameter);
	}

}
