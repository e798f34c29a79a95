/*
 * Builds an ImportWarning under the no-produces-content-type-supported code and hands over the
 * operation path in a one-entry map keyed by the operation-path placeholder.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportNoProducesContentTypeSupportedWarning extends ImportWarning {

	public SwaggerImportNoProducesContentTypeSupportedWarning(String operationPath) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_NO_PRODUCES_CONTENT_TYPE_SUPPORTED);
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_OPERATIONPATH, operationPath);
		setParameter(parameter);
	}

}
