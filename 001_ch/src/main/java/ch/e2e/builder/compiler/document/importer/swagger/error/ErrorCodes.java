package ch.e2e.builder.compiler.document.importer.swagger.error;

public interface ErrorCodes {

	/**
	 * Error for 204 code operation without a schema
	 */
	public static final String IMPORT_WARNING_SWAGGER_204_SCHEMA = "swagger.import.warning.204.schema";
	
	/**
	 * Error for unknown "type" keyword in definition
	 */
	public static final String IMPORT_WARNING_SWAGGER_UNKNOWN_TYPE = "swagger.import.warning.unknown.type";
	
	/**
	 * Error for no supported consume content type
	 */
	public static final String IMPORT_WARNING_SWAGGER_NO_CONSUMES_CONTENT_TYPE_SUPPORTED = "swagger.import.warning.no.consumes.content.type.supported";
	
	/**
	 * Error for no supported produces content type
	 */
	public static final String IMPORT_WARNING_SWAGGER_NO_PRODUCES_CONTENT_TYPE_SUPPORTED = "swagger.import.warning.no.produces.content.type.supported";
	
	/**
	 * Error for an unknown in parameter
	 */
	public static final String IMPORT_WARNING_SWAGGER_UNKNOWN_IN = "swagger.import.warning.unknown.in";
	
	/**
	 * Error for a multi parameter with the same Name
	 */
	public static final String IMPORT_ERROR_SWAGGER_MULTI_PARAM_SAME_NAME = "swagger.import.warning.multi.param.same.name";

	/**
	 * Error for a base type in the body parameter
	 */
	public static final String IMPORT_WARNING_SWAGGER_BASE_TYPE_IN_BODY = "swagger.import.warning.base.type.in.body";
	
	/**
	 * Error for additional properties in a definition
	 */
	public static final String IMPORT_WARNING_SWAGGER_ADDITIONAL_PROPERTIES = "swagger.import.warning.additional.properties";
	
	/**
	 * Error for already defined properties
	 */
	public static final String IMPORT_WARNING_SWAGGER_PROPERTY_ALREADY_DEFINED = "swagger.import.warning.property.already.defined";
	
	/**
	 * Error for missing reference definitions
	 */
	public static final String IMPORT_WARNING_SWAGGER_REF_NOT_FOUND = "swagger.import.warning.ref.not.found";
	
	/**
	 * Warning for multi types 
	 */
	public static final String IMPORT_WARNING_SWAGGER_MULTI_TYPE = "swagger.import.warning.multi.type";
	
	/**
	 * Error for unsupported versions
	 */
	public static final String IMPORT_ERROR_SWAGGER_UNSUPPORTED_VERSION = "swagger.import.error.unsupported.version";
	
	// Parameters
	/**
	 * The classname in the error message
	 */
	public static final String PLACEHOLDER_CLASSNAME = "classname";
	
	/**
	 * The propertyname in the error message
	 */
	
	public static final String PLACEHOLDER_PROPERTYNAME = "propertyname";
	
	/**
	 * The operation path
	 */
	public static final String PLACEHOLDER_OPERATIONPATH = "operationpath";
	
	/**
	 *The name of the parameter in the error message
	 */
	public static final String PLACEHOLDER_PARAMETERNAME = "parametername";
	
	/**
	 * The ref name of the parameter in the error message
	 */
	public static final String PLACEHOLDER_REFERENCE = "reference";

	/**
	 * The version of the swagger documentation in the error message
	 */
	public static final String PLACEHOLDER_VERSION = "version";
	
	/**
	 * The definition in the error message
	 */
	public static final String PLACEHOLDER_DEFINITIONPATH = "definitionPath";
	
	/**
	 * The type in the error message 
	 */
	public static final String PLACEHOLDER_TYPE = "type";
}
