/*
 * Builds JAX-RS clients with the Jersey ClientBuilder, registering multipart and Jackson JSON
 * support on each. When trusting is requested, it also sets a TLS context from trustingContext and
 * a host name verifier that returns true for every host, before building.
 */
package ch.e2e.builder.base.tools;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

/** Creates the REST clients of the builder, able to send multipart forms and JSON
 *
 */
public final class ClientFactory {

    private ClientFactory() {
    }

    /** Create a client
     *
     * @param trusting      <code>true</code> to accept any TLS certificate and host name
     */
    public static Client createClient(boolean trusting) {
        // Each call starts a new builder, so no configuration is shared between the clients it
        // returns.
        ClientBuilder builder = ClientBuilder.newBuilder().register(MultiPartFeature.class).register(JacksonFeature.class);
        if (trusting) {
            builder.sslContext(trustingContext()).hostnameVerifier((host, session) -> true);
        }
        return builder.build();
    }

    private static SSLContext trustingContext() {
        TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make the JDK use its defaults, so only the
            // trust managers are replaced.
            context.init(null, new TrustManager[] { trustAll }, null);
            return context;
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception unchecked, so createClient declares no checked
            // exceptions.
            throw new IllegalStateException(e);
        }
    }
}
