/*
 * Stand-in for Keycloak, the sign-in service that hands out the compiler's access tokens (OAuth2 client
 * credentials), which can't be had here. It answers the token endpoint
 * <KEYCLOAK_URI>/realms/<KEYCLOAK_REALM>/protocol/openid-connect/token below any path prefix with a new bearer
 * token for any client id and secret. The other stand-ins accept any bearer token.
 *
 * Usage: KeycloakStandIn [port]   (0 or none: a free port, printed on start); KEYCLOAK_URI=http://127.0.0.1:<port>
 */
package ch.e2e.stubs.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class KeycloakStandIn extends StandIn {

    /** lifetime of a token in seconds */
    private static final int EXPIRES_IN = 300;

    public static void main(String[] args) throws IOException {
        new KeycloakStandIn(port(args, 0)).started("Keycloak");
    }

    public KeycloakStandIn(int port) throws IOException {
        super(port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")
                || !exchange.getRequestURI().getPath().matches(".*/realms/[^/]+/protocol/openid-connect/token")) {
            sendJson(exchange, 404, Map.of("error", "not found"));
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] keyValue = field.split("=", 2);
            form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        if (!"client_credentials".equals(form.get("grant_type"))) {
            sendJson(exchange, 400, Map.of("error", "unsupported_grant_type"));
        } else if (form.getOrDefault("client_id", "").isEmpty() || form.getOrDefault("client_secret", "").isEmpty()) {
            sendJson(exchange, 401, Map.of("error", "invalid_client"));
        } else {
            sendJson(exchange, 200, Map.of("access_token", UUID.randomUUID().toString(), "expires_in", EXPIRES_IN,
                    "token_type", "Bearer"));
        }
    }
}
