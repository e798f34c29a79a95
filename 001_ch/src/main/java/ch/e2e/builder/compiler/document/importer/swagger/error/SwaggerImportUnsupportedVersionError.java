/*
 * Builds an ImportError, not a warning, under the unsupported-version code, with the version
 * string as its only parameter under the version placeholder key.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportError;

import java.util.HashMap;

public class SwaggerImportUnsupportedVersionError extends ImportError {

	public SwaggerImportUnsupportedVersionError(String version) {
		super(ErrorCodes.IMPORT_ERROR_SWAGGER_UNSUPPORTED_VERSION);
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_VERSION, version);
		setParameter(parameter);
	}

}
