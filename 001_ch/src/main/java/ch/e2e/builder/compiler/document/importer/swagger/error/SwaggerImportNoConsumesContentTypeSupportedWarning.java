/*
 * Builds an ImportWarning under the no-consumes-content-type-supported code and hands over the
 * operation path in a one-entry map keyed by the operation-path placeholder.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportNoConsumesContentTypeSupportedWarning extends ImportWarning {

	public SwaggerImportNoConsumesContentTypeSupportedWarning(String operationPath) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_NO_CONSUMES_CONTENT_TYPE_SUPPORTED);
		
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		setParameter(parameter);
	}

}
