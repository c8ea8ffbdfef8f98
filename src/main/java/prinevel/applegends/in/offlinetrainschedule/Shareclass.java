package prinevel.applegends.in.offlinetrainschedule;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers for the enquiry server's protocol. A request carries the header "meta" + key with the
 * value createMetaValue(key), and its data Base64-encoded. The answer is AES/CBC ciphertext, in
 * Base64 text, Base64-encoded once more.
 */
public class Shareclass {

	/**
	 * Hands its argument back unchanged.
	 */
	public static String m123467(String value) {
		return value;
	}

	public static String createMetaKey() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Base64 of the SHA-256 digest of the key.
	 */
	public static String createMetaValue(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encodeRequest(String data) {
		return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static byte[] decodeResponse(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	/**
	 * AES/CBC/PKCS5Padding. The key and the IV are the UTF-8 bytes of the given strings, cut or
	 * padded with zeros to 16 bytes; data is the ciphertext in Base64.
	 */
	public static String decrypt(String key, String iv, String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"),
				new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
		byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
