package ch.e2e.builder.compiler.document.importer.swagger;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.util.StringTools;

public class SwaggerNotSupportedException extends Exception {
	
	// Attributes
	/**
	 * The {@link BuilderError} with the message properties and parameter
	 */
	private BuilderError error; 

	// Constructor
	/**
	 * Creates a new {@link SwaggerNotSupportedException} with the {@link BuilderError}
	 * @param error the {@link BuilderError} with message and parameter
	 */
	public SwaggerNotSupportedException(BuilderError error) {
		this.error = error;
	}
	
	@Override
	public String getMessage() {
		String message = E2EBuilderTranslator.getModuleTranslation("compiler", error.getCode());
		
		message = message == null ? error.getCode() : message;
		message = error.getParameter() == null ? message : StringTools.replaceProperties(message, error.getParameter());
		
		return message;
	}
}
