/*
 * Builds an ImportWarning under the base-type-in-body code, passing a fresh one-entry map that
 * holds the operation path under the operation-path placeholder key.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportBaseTypeInBodyWarning extends ImportWarning {

	public SwaggerImportBaseTypeInBodyWarning(String operationPath) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_BASE_TYPE_IN_BODY);
		
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		setParameter(parameter);
	}

}
