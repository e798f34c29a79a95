package ch.e2e.crypto;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Creates the decryption of a named scheme.
 *
 * The original key and format of the runtime's encrypted tabfiles are not known. The scheme implemented here is
 * derived from its name alone: the key is the first 16 bytes of the SHA-256 hash of the scheme name (UTF-8), and an
 * encrypted file holds a 16 byte initialisation vector followed by the AES/CBC/PKCS5Padding cipher text.
 */
public final class CryptographyFactory {

    /** The scheme of the runtime's encrypted tabfiles */
    private static final String E2ECRYPT01 = "e2ecrypt01";

    private CryptographyFactory() {
    }

    /** @throws NoSuchAlgorithmException if the scheme is unknown */
    public static Decrypt getDecryption(String scheme) throws GeneralSecurityException {
        if (!E2ECRYPT01.equals(scheme)) {
            throw new NoSuchAlgorithmException("Unknown encryption scheme " + scheme);
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(scheme.getBytes(StandardCharsets.UTF_8));
        SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        return file -> decrypt(file, key);
    }

    private static InputStream decrypt(File file, SecretKeySpec key) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] iv = new byte[16];
            in.readFully(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return new CipherInputStream(in, cipher);
        } catch (IOException | GeneralSecurityException e) {
            in.close();
            throw e;
        }
    }

}
