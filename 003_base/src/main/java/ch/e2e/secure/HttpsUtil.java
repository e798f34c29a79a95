package ch.e2e.secure;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/** Provides the SSL context for HTTPS connections
 *
 */
public final class HttpsUtil {

    private HttpsUtil() {
    }

    /** @return the default SSL context of the JVM (its trust store and key store settings) */
    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No SSL context available", e);
        }
    }

}
