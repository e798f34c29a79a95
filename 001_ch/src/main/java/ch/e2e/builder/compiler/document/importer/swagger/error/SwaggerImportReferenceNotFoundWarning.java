/*
 * Builds an ImportWarning under the reference-not-found code, with the given reference string
 * stored as its sole parameter under the reference placeholder key.
 */
package ch.e2e.builder.compiler.document.importer.swagger.error;

import ch.e2e.builder.compiler.error.ImportWarning;

import java.util.HashMap;

public class SwaggerImportReferenceNotFoundWarning extends ImportWarning {

	public SwaggerImportReferenceNotFoundWarning(String reference) {
		super(ErrorCodes.IMPORT_WARNING_SWAGGER_REF_NOT_FOUND);
		HashMap<String, String> parameter = new HashMap<>();
		parameter.put(ErrorCodes.PLACEHOLDER_REFERENCE, reference);
		setParameter(parameter);
	}

}
