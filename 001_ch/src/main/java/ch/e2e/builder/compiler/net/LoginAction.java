/*
 * Performs a single login request to the bridge. It posts the username and password under keys
 * taken from the build properties and decides success from the HTTP response. Login.doLogin
 * creates a fresh instance per attempt. After a successful doLogin, getCookie returns the
 * Set-Cookie value taken from the redirect response.
 */
package ch.e2e.builder.compiler.net;

import ch.e2e.builder.compiler.build.BuildProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoginAction extends HTTPAction {

    /**
     * Read once when the class loads, so changes to the build properties afterwards are not seen.
     */
    private static final String usernameKey, passwordKey;
    static {
        BuildProperties buildProperties = BuildProperties.getInstance();
        usernameKey = buildProperties.getString("deploy.login.username.key");
        passwordKey = buildProperties.getString("deploy.login.password.key");
    }
    private String cookie;
    private String requestedUrl;
    /**
     * Set only after a successful login, so an instance whose attempt failed is not blocked from
     * another call.
     */
    private boolean used = false;
    private Login login;

    public boolean doLogin(Login login, String requestedPage) throws IOException, LoginFailedException {
        if (used) {
            throw new IllegalStateException("An instance of " + LoginAction.class.getSimpleName()
                + " can only be used one time to login.");
        }
        this.login = login;
        this.requestedUrl = login.getUrl() + "/" + requestedPage;
        Logging.logger.info("requestedUrl = " + requestedUrl);
        // A false check, from a 200 or 401 answer or a redirect to another page, ends in
        // LoginFailedException.
        if (checkLogin()) {
            boolean result = true;
            used = true;
            return result;
        } else {
            throw new LoginFailedException();
        }
    }

    /**
     * Read by the HTTPAction request logic, which relies on doLogin having set login first.
     */
    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put(usernameKey, login.getUsername());
        parameter.put(passwordKey, login.getPassword());
        return parameter;
    }

    @Override
    protected Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<>();
        // Sets the X_BRIDGE request property to RETURN_XML.
        properties.put(X_BRIDGE, RETURN_XML);
        return properties;
    }

    @Override
    protected String getRequestUrl() {
        return requestedUrl;
    }

    private boolean checkLogin() throws IOException {
        boolean result = false;
        Response response = doRequest();
        switch (response.getStatusCode()) {
            case 200:
                Logging.logger.fine(response.getResponseBodyAsString());
                break;
            case 302:
                cookie = response.getCondensedHeaderValue(HTTP_SET_COOKIE);
                String nextPage = response.getCondensedHeaderValue(HTTP_LOCATION);
                result = nextPage != null && requestedUrl.endsWith(nextPage);
                break;
            // A rejected login yields false and thus LoginFailedException. A 404 or any other
            // status throws its own exception instead.
            case 401:
                break;
            case 404:
                throw new PageNotFoundException(requestedUrl);
            default:
                throw new UnknownHttpException(response.getStatusText(), response.getStatusCode());
        }
        return result;
    }

    public String getCookie() {
        return cookie;
    }
}
