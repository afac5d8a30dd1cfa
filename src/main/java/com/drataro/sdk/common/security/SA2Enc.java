/*
 * Encrypts text under a key string and appends an integrity tag; keys, mac and the constants are
 * package-visible, so SA2Dec derives the same keys and checks the same bytes.
 */
package com.drataro.sdk.common.security;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message encryption of the API: SHA-512 of the key text gives an AES-256 key and an HMAC-SHA256
 * key; the output is IV | AES/CBC cipher text | HMAC of both, in URL-safe Base64 without padding.
 */
public class SA2Enc {
	static final Charset UTF8 = Charset.forName("UTF-8");
	static final int IV_LEN = 16;
	static final int MAC_LEN = 32;
	/**
	 * URL-safe alphabet with no line breaks and no '=' padding, so the output can go into URLs
	 * unescaped; SA2Dec decodes with these same flags.
	 */
	static final int BASE64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The 64-byte SHA-512 digest is split in two: bytes 0 to 31 form the AES key and bytes 32 to
	 * 63 the HMAC key.
	 */
	static byte[] keys(String key) throws GeneralSecurityException {
		return MessageDigest.getInstance("SHA-512").digest(key.getBytes(UTF8));
	}

	/**
	 * MACs only the first len bytes, so a buffer that already has room reserved for the tag at its
	 * end can be passed whole.
	 */
	static byte[] mac(byte[] keys, byte[] data, int len) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(keys, 32, 32, "HmacSHA256"));
		mac.update(data, 0, len);
		return mac.doFinal();
	}

	public static String encode(String plain, String key) {
		try {
			byte[] keys = keys(key);
			byte[] iv = new byte[IV_LEN];
			// A fresh random IV on each call makes two encodings of the same text differ.
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes(UTF8));
			byte[] out = new byte[IV_LEN + body.length + MAC_LEN];
			System.arraycopy(iv, 0, out, 0, IV_LEN);
			System.arraycopy(body, 0, out, IV_LEN, body.length);
			// The tag covers the IV and the cipher text and fills the last 32 bytes; for "abc" the
			// body pads to 16 bytes, giving 16 + 16 + 32 = 64 bytes before Base64.
			System.arraycopy(mac(keys, out, IV_LEN + body.length), 0, out, IV_LEN + body.length, MAC_LEN);
			return Base64.encodeToString(out, BASE64);
		} catch (GeneralSecurityException e) {
			// A missing algorithm becomes an unchecked error; a null plain or key throws
			// NullPointerException, which this catch does not take.
			throw new IllegalStateException(e);
		}
	}
}
