package ch.e2e.crypto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/** Decrypts files encrypted by one scheme of the {@link CryptographyFactory}
 *
 */
public interface Decrypt {

    /** @return a stream of the decrypted content of the file, to be closed by the caller */
    InputStream getCipherInputStream(File file) throws IOException, GeneralSecurityException;

}
