/*
 * Turns SA2Enc output back into text: Base64-decode, split off the IV and tag, check the HMAC over
 * IV and body, and only then decrypt the body with AES-CBC. Every failure along the way gives null
 * instead of an exception.
 */
package com.drataro.sdk.common.security;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reverses SA2Enc; gives null for text that is not cipher text made with this key.
 */
public class SA2Dec {
	public static String decrypt(String cipherText, String key) {
		try {
			byte[] in = Base64.decode(cipherText.trim(), SA2Enc.BASE64);
			// The layout is IV (16) | body | MAC (32); for example 80 decoded bytes leave a
			// 32-byte body, while 48 bytes or fewer leave no body and return null.
			int bodyLen = in.length - SA2Enc.IV_LEN - SA2Enc.MAC_LEN;
			if (bodyLen <= 0) {
				return null;
			}
			byte[] keys = SA2Enc.keys(key);
			byte[] mac = new byte[SA2Enc.MAC_LEN];
			System.arraycopy(in, SA2Enc.IV_LEN + bodyLen, mac, 0, SA2Enc.MAC_LEN);
			// The tag is compared in constant time and before any decryption, so altered text or a
			// wrong key is rejected without the cipher ever running.
			if (!MessageDigest.isEqual(mac, SA2Enc.mac(keys, in, SA2Enc.IV_LEN + bodyLen))) {
				return null;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys, 0, 32, "AES"), new IvParameterSpec(in, 0, SA2Enc.IV_LEN));
			return new String(cipher.doFinal(in, SA2Enc.IV_LEN, bodyLen), SA2Enc.UTF8);
		} catch (Exception e) {
			// A null argument, bad Base64 and padding errors all land here, so callers only need
			// to check for null.
			return null;
		}
	}
}
