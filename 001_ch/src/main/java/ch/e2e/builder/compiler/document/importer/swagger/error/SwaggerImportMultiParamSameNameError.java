/*
 * Builds an ImportWarning that carries the multi-param-same-name error code.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportMultiParamSameNameError  extends ImportWarning {

	public SwaggerImportMultiParamSameNameError(String operationPath, String parameterName) {
		super(ErrorCodes.IMPORT_ERROR_SWAGGER_MULTI_PARAM_SAME_NAME);
		
		// The operation path and the parameter name go into one map, each under its own
		// placeholder key, so both are passed as parameters.
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		parameter.put(ErrorCodes.PLACEHOLDER_PARAMETERNAME, parameterName);
		setParameter(parameter);
	}

}
