package ch.e2e.builder.compiler.net;

/**
 * Service type names used to start and stop a Service in e2e
 */
public class ServiceActionConstants
{
	public static final String SERVICE_TYPE_X_UML = "E2E xUML Service";
	public static final String SERVICE_TYPE_NODE_JS = "E2E Node.js Service";
	public static final String SERVICE_TYPE_JAVA = "E2E Java Service";

}
