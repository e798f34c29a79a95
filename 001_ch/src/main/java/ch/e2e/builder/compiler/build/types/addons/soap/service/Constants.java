package ch.e2e.builder.compiler.build.types.addons.soap.service;

/**
 * Constants for the SOAP addon service element.
 */
public interface Constants {


    /**
     * Name of the variable that corresponds to
     * &lt;MaximumConnections&gt; in the tabfile.
     */
    String MAX_CONNECTIONS_VAR_NAME = "addOn_SEI_HTTP_Service_MaximumConnections";

    /**
     * Name of the variable that contains the maximum allowed size for SOAP
     * request bodies.
     */
    String MAX_RQ_BODY_SIZE_VAR_NAME = "addOn_SOAP_MaxRequestBodySize";

    /**
     * Name of the variable that contains the maximum allowed size for SOAP
     * request headers.
     */
    String MAX_RQ_HEADER_SIZE_VAR_NAME ="addOn_SOAP_MaxRequestHeaderSize";

    /**
     * Name of the variable that corresponds to
     * &lt;ResolveHostnames&gt; in the tabfile.
     */
    String RESOLVE_HOSTNAMES_VAR_NAME = "addOn_SEI_HTTP_Service_ResolveHostnames";

    /**
     * Name of the variable that controls whether tracing is allowed.
     */
    String TRACING_ALLOWED_VAR_NAME = "addOn_SOAP_AllowTracing";


}
