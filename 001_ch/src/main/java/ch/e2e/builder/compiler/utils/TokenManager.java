/*
 * Obtains OAuth2 access tokens from the token endpoint of a Keycloak realm and hands them out as
 * Authorization header values. A Builder collects the Keycloak base URI, realm, grant type, client
 * credentials and JAX-RS client, and the private constructor derives the token URI from them.
 * getBearerTokenString caches the token and its expiry time under the instance lock. It posts a
 * new form request only when no token is held or the stored expiry time has passed.
 */
package ch.e2e.builder.compiler.utils;

import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.MediaType;

/**
 * Provides the access token of the compiler service from Keycloak (OAuth2).
 * The token is fetched when it is first needed and renewed shortly before it expires.
 */
public class TokenManager {

    /**
     * The OAuth2 grant types.
     */
    public enum GrantType {
        CLIENT_CREDENTIALS("client_credentials"),
        PASSWORD("password");

        private final String value;

        GrantType(String value) {
            this.value = value;
        }
    }

    /** time in seconds before expiry at which a token is renewed */
    private static final long RENEWAL_MARGIN = 30;

    private final String tokenUri;
    private final GrantType grantType;
    private final String clientId;
    private final String clientSecret;
    private final Client client;

    private String accessToken;
    private long expiresAt;

    private TokenManager(Builder builder) {
        // The realm is placed in Keycloak's OpenID Connect token path below the base URI; a
        // trailing slash on the base URI is kept as it is.
        this.tokenUri = builder.keycloakUri + "/realms/" + builder.realm + "/protocol/openid-connect/token";
        this.grantType = builder.grantType;
        this.clientId = builder.clientId;
        this.clientSecret = builder.clientSecret;
        this.client = builder.client;
    }

    public static Builder newBuilder(String keycloakUri, String realm) {
        return new Builder(keycloakUri, realm);
    }

    /**
     * @return the value of the authorization header: <code>Bearer</code> and the access token.
     */
    public synchronized String getBearerTokenString() {
        // A missing token or a passed expiry time triggers a fetch; synchronized keeps concurrent
        // callers from fetching at the same time.
        if (accessToken == null || System.currentTimeMillis() >= expiresAt) {
            Form form = new Form()
                    .param("grant_type", grantType.value)
                    .param("client_id", clientId)
                    .param("client_secret", clientSecret);
            // Uses the client given to the builder's restClient, so that must be set before the
            // first call.
            Map<String, Object> answer = client.target(tokenUri)
                    .request(MediaType.APPLICATION_JSON_TYPE)
                    .post(Entity.form(form), new GenericType<Map<String, Object>>() {});
            // String.valueOf turns a missing access_token into the text null instead of failing.
            accessToken = String.valueOf(answer.get("access_token"));
            Object expiresIn = answer.get("expires_in");
            // A missing or non-numeric expires_in counts as zero seconds.
            long seconds = expiresIn instanceof Number ? ((Number) expiresIn).longValue() : 0;
            // Renews 30 seconds early: expires_in 300 gives 270000 ms from now; any value of 30 or
            // less gives zero, so the next call fetches again.
            expiresAt = System.currentTimeMillis() + Math.max(0, seconds - RENEWAL_MARGIN) * 1000;
        }
        return "Bearer " + accessToken;
    }

    /**
     * Builder of a token manager.
     */
    public static class Builder {
        private final String keycloakUri;
        private final String realm;
        private GrantType grantType = GrantType.CLIENT_CREDENTIALS;
        private String clientId;
        private String clientSecret;
        private Client client;

        private Builder(String keycloakUri, String realm) {
            this.keycloakUri = keycloakUri;
            this.realm = realm;
        }

        public Builder grantType(GrantType grantType) {
            this.grantType = grantType;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder restClient(Client client) {
            this.client = client;
            return this;
        }

        public TokenManager build() {
            return new TokenManager(this);
        }
    }
}
