package ch.e2e.bridge.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Does for the tests what the Bridge runtime does before it creates its Java add-ons: writes their tabfile,
 * encrypted with the scheme e2ecrypt01, and hands it to the JVM. The JVM's system properties and the stand-in
 * native library (whose log is the file Java_AddOn.log) are set up by the pom.
 */
public final class BridgeRuntime {

	private BridgeRuntime() {
	}

	public static void configure(String... executes) throws Exception {
		// The Execute elements are joined in the order given.
		String tabfile = "<Tabfile><VirtualMachine killThreadsOnShutdown=\"false\"/>" + String.join("", executes) + "</Tabfile>";
		// An AES-128 key is the first 16 of the 32 bytes of the SHA-256 digest of the scheme name.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("e2ecrypt01".getBytes(UTF_8)), 16);
		byte[] iv = new byte[16];
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		Path file = Files.createTempFile("tabfile", ".xml");
		try (OutputStream out = Files.newOutputStream(file)) {
			// The 16-byte IV goes ahead of the ciphertext, so a reader takes it from the start of
			// the file.
			out.write(iv);
			out.write(cipher.doFinal(tabfile.getBytes(UTF_8)));
		}
		// The file only has to exist for this call and is deleted right after.
		JavaAddOn.setConfiguration(file.toFile());
		Files.delete(file);
	}

	public static String execute(String name, Class<? extends JavaAddOn> addOn, String configuration) {
		return "<Execute><RequestName>" + name + "</RequestName><ClassName>" + addOn.getName() + "</ClassName>"
				+ configuration + "</Execute>";
	}

	/** @return the value of a field an add-on keeps from its configuration, below the native data-item interface */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/** @return whether the runtime log received the text within ten seconds */
	public static boolean logged(String text) throws Exception {
		Path log = Path.of("Java_AddOn.log");
		// 100 polls 100 ms apart make the ten seconds.
		for (int i = 0; i < 100; i++) {
			if (Files.exists(log) && new String(Files.readAllBytes(log)).contains(text)) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}
}
