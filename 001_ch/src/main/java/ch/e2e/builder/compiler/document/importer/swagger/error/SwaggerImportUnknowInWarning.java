/*
 * Builds an ImportWarning under the unknown-in code.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportUnknowInWarning  extends ImportWarning {

	public SwaggerImportUnknowInWarning(String operationPath, String parameterName) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_UNKNOWN_IN);
		
		// The operation path and the parameter name are stored under separate placeholder keys in
		// one map, which is then handed to setParameter.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		parameter.put(ErrorCodes.PLACEHOLDER_PARAMETERNAME, parameterName);
		setParameter(parameter);
	}

}
