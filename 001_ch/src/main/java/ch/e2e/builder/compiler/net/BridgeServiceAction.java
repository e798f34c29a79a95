package ch.e2e.builder.compiler.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates calls to the E2E Bridge service Actions
 */
public abstract class BridgeServiceAction extends HTTPAction {

    public static final String BRIDGE_SERVICE_KEY  = "instance";
    public static final String BRIDGE_NODE_KEY     = "node";

    public static final String ACTION_START = "action_START";
    public static final String ACTION_STOP  = "action_STOP";

    protected static final String CONFIGURATION_REQUEST_START_X_UML   = "admin/Console/BridgeInstanceConfigurationCmdStart";
    protected static final String CONFIGURATION_REQUEST_STOP_X_UML    = "admin/Console/BridgeInstanceConfigurationCmdStop";
    protected static final String CONFIGURATION_REQUEST_START_NODE_JS = "admin/Console/nodejs/service/Configuration";
    protected static final String CONFIGURATION_REQUEST_STOP_NODE_JS  = "admin/Console/nodejs/service/Configuration";
    protected static final String CONFIGURATION_REQUEST_START_JAVA    = "admin/Console/java/service/Configuration";
    protected static final String CONFIGURATION_REQUEST_STOP_JAVA     = "admin/Console/java/service/Configuration";

    private final Map<String, String> parameters = new HashMap<>();
    private String requestUrl;
    private String cookie;


    /**
     * Requests the admConsole to start or stop an E2E Bridge service and waits for a response, which will be returned as a String.
     * @param service
     *      The logical name of the service
     * @param node
     *      The e2e bridge instance to contact
     * @param login
     *      The login with authentication data
     * @param timeout
     *      optional timeout
     * @return
     *      The response
     * @throws IOException
     * @throws LoginFailedException
     */
    public String configureService(String service, String node, Login login, int timeout) throws IOException, LoginFailedException {
        cookie = login.doLogin("admin/Console/Welcome");
        parameters.clear();
        parameters.put(BRIDGE_SERVICE_KEY, service);
        parameters.put(BRIDGE_NODE_KEY, node);
        parameters.put(getAction(), "submit");
        requestUrl = login.getUrl() + '/' + getServiceRequest();
        return doRequest(timeout).getResponseBodyAsString();
    }

    protected abstract String getServiceRequest();


    @Override
    protected Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    protected boolean getRedirect() {
        return false;
    }

    @Override
    protected Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put(HTTP_COOKIE, cookie);
        properties.put(X_BRIDGE, RETURN_XML);
        return properties;
    }

    @Override
    protected String getRequestUrl() {
        return requestUrl;
    }

    protected abstract String getAction();
}
