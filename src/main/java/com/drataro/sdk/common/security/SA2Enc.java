package com.drataro.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Message encryption of the API: AES-256/GCM keyed by SHA-256 of the key text, a random 12-byte
 * nonce in front of the cipher text, all in URL-safe Base64 without padding.
 */
public class SA2Enc {
	static final int NONCE_LEN = 12;
	static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	static SecretKeySpec key(String key) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, "AES");
	}

	public static String encode(String plain, String key) {
		try {
			byte[] nonce = new byte[NONCE_LEN];
			RANDOM.nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(key), new GCMParameterSpec(TAG_BITS, nonce));
			byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[NONCE_LEN + body.length];
			System.arraycopy(nonce, 0, out, 0, NONCE_LEN);
			System.arraycopy(body, 0, out, NONCE_LEN, body.length);
			return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
