package com.drataro.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reverses SA2Enc; gives null for text that is not cipher text made with this key.
 */
public class SA2Dec {
	public static String decrypt(String cipherText, String key) {
		try {
			byte[] in = Base64.getUrlDecoder().decode(cipherText.trim());
			if (in.length <= SA2Enc.NONCE_LEN) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, SA2Enc.key(key), new GCMParameterSpec(SA2Enc.TAG_BITS, in, 0, SA2Enc.NONCE_LEN));
			byte[] plain = cipher.doFinal(in, SA2Enc.NONCE_LEN, in.length - SA2Enc.NONCE_LEN);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
