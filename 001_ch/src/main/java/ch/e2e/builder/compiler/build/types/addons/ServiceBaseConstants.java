package ch.e2e.builder.compiler.build.types.addons;

/**
 * Tag and attribute names for service tabfiles. The header-roles, header, name and role values
 * match those used by InputHeaderRoles and InputHeaderRole, and ServiceBase reads and writes its
 * port, header-roles and settings elements under these names.
 */
public interface ServiceBaseConstants
{
  public static final String HEADER_ELEMENT = "header";

  public static final String INCOMING_HTTP_HEADER_ROLES_ELEMENT = "incomingHttpHeaderRoles";

  public static final String MAX_CONNECTIONS_ELEMENT = "MaximumConnections";

  public static final String MAX_RQ_BODY_SIZE_ELEMENT = "maxRequestBodySize";

  public static final String MAX_RQ_HEADER_SIZE_ELEMENT = "maxRequestHeaderSize";

  public static final String PORT_NUMBER_ELEMENT = "PortNumber";

  public static final String RESOLVE_HOSTNAMES_ELEMENT = "ResolveHostnames";

  public static final String TRACING_ALLOWED_ELEMENT = "TracingAllowed";

  public static final String NAME_ATTRIBUTE = "name";

  public static final String ROLE_ATTRIBUTE = "role";

}
