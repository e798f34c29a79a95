package ch.e2e.builder.compiler.build.types.addons.rest.service;

/**
 * Constants for the REST addon service element.
 *
 * The variable names start with "<code>addOn_Services_Service_</code>",
 * followed by the name of the API, as declared in the build descriptor, followed
 * by the appropriate suffix for each parameter.
 *
 */
public interface Constants {


	/**
	 * Name of the "JSONComposerOptions" element in the tabfile.
	 */
	String JSON_COMPOSER_OPTIONS_ELEMENT = "JSONComposerOptions";

	/**
	 * Name of the "Service" element in the tabfile.
	 */
	String SERVICE_ELEMENT = "Service";

	/**
	 * Name of the "Services" element in the tabfile.
	 */
	String SERVICES_ELEMENT = "Services";

	/**
	 * Name of the "compact" attribute.
	 */
	String COMPACT_ATTRIBUTE = "compact";

	/**
	 * Name of the "enabled" attribute.
	 */
	String ENABLED_ATTRIBUTE = "enabled";

	/**
	 * Name of the "keepNulls" attribute.
	 */
	String KEEP_NULLS_ATTRIBUTE = "keepNulls";

	/**
	 * Name of the "maxRequestBodySize" attribute.
	 */
	String MAX_RQ_SIZE_ATTRIBUTE = "maxRequestBodySize";

	/**
	 * Name of the "maxRequestHeaderSize" attribute.
	 */
	String MAX_RQ_HEADER_SIZE_ATTRIBUTE = "maxRequestHeaderSize";

	/**
	 * Name of the "name" attribute.
	 */
	String NAME_ATTRIBUTE = "name";

	/**
	 * Name of the "writeTypeDiscriminator" attribute.
	 */
	String WRITE_TYPE_DISCRIMINATOR_ATTRIBUTE = "writeTypeDiscriminator";

	/**
	 * Beginning of every variable name coming from the service element.
	 */
	String VAR_NAME_PREFIX = "addOn_Services_Service_";

	/**
	 * Suffix used for the compact JSON output setting.
	 */
	String JSON_COMPOSER_OPTIONS_COMPACT_VAR_NAME_SUFFIX = "_JSONComposerOptions_compact";

	/**
	 * Suffix used for the JSON null-keeping setting.
	 */
	String JSON_COMPOSER_OPTIONS_KEEP_NULLS_VAR_NAME_SUFFIX = "_JSONComposerOptions_keepNulls";

	/**
	 * Suffix used for the JSON type discriminator setting.
	 */
	String JSON_COMPOSER_OPTIONS_WRITE_TYPE_DISCRIMINATOR_VAR_NAME_SUFFIX = "_JSONComposerOptions_writeTypeDiscriminator";

	/**
	 * Suffix used for the connection limit setting.
	 */
	String MAX_CONNECTIONS_VAR_NAME_SUFFIX = "_MaximumConnections";

	/**
	 * Suffix used for the port number setting.
	 */
	String PORT_NUMBER_VAR_NAME_SUFFIX = "_Port";

	/**
	 * Suffix used for the resolve hostnames setting.
	 */
	String RESOLVE_HOSTNAMES_VAR_NAME_SUFFIX = "_ResolveHostnames";


}
