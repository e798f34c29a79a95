/*
 * Holds the connection target and credentials for the bridge, either a username and password or a
 * bearer token, plus the cookie from a successful login. The URL is built once in the constructors
 * from protocol, host, port and path prefix. doLogin hands this object to a LoginAction and
 * returns the session cookie.
 */
package ch.e2e.builder.compiler.net;

import java.io.IOException;

import javax.ws.rs.core.UriBuilder;

public class Login {

    private String username;
    private String host;
    private String password;
    private String url;
    private String cookie;
    private String bearer;

    /**
     * Defaults to https with an empty path prefix.
     */
    public Login(String user, String password, String host, int port) {
        this(user, password, "https", host, port, "");
    }

    /**
     * Bearer Token Login to the E2E Bridge REST API.
     * @param bearer
     * @param protocol
     * @param host
     * @param port
     * @param pathPrefix
     */
    public Login(String bearer, String protocol, String host, int port, String pathPrefix) {
        this(protocol, host, port, pathPrefix);
        this.bearer = bearer;
    }

    public Login(String user, String password, String protocol, String host, int port, String pathPrefix) {
        this(protocol, host, port, pathPrefix);
        this.password = password;
        this.username = user;
    }

    public Login(String protocol, String host, int port, String pathPrefix) {
        this.host = host;
        this.url = UriBuilder.fromPath(pathPrefix.trim())
            .scheme(protocol)
            .host(host)
            .port(port < 1 ? -1 : port)
            .toString();
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getBearer() {
        return bearer;
    }

    public void setBearer(String bearer) {
        this.bearer = bearer;
    }

    public void clearPassword() {
        // Sets the named system property to an empty string; the password field itself keeps its
        // value.
        System.setProperty("ch.e2e.builder.compiler.webapp.admin.password", "");
    }

    public void askForPassword() {
        // Nulls the password, so doLogin skips the request until a new password is set.
        setPassword(null);
    }

    /**
     * Returns null without any request when the password is null or empty. On success it returns
     * the cookie captured by LoginAction, and on LoginFailedException it calls clearPassword
     * before rethrowing.
     */
    public String doLogin(String requestedPage) throws IOException, LoginFailedException {
        String result = null;
        if (password != null && password.length() > 0) {
            LoginAction loginAction = new LoginAction();
            try {
                if (loginAction.doLogin(this, requestedPage)) {
                    result = loginAction.getCookie();
                }
            } catch (LoginFailedException lfEx) {
                clearPassword();
                throw lfEx;
            }
        }
        return result;
    }
}
