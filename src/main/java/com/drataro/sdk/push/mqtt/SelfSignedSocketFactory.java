package com.drataro.sdk.push.mqtt;

import com.drataro.sdk.common.util.CLog;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factories: one that trusts the broker certificate handed out by getSignKey.m, and the
 * one the API requests use.
 */
public class SelfSignedSocketFactory {

	/**
	 * Trusts the X.509 certificate(s) read from the stream; the password guards the key store that
	 * holds them. Null when the stream holds no certificate.
	 */
	public static SSLSocketFactory getSSLSocketFactory(InputStream signKey, String password) {
		try {
			// A null password becomes an empty one for the key store.
			char[] pw = password == null ? new char[0] : password.toCharArray();
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from null gives an empty key store, ready to fill.
			store.load(null, pw);
			int i = 0;
			for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(signKey)) {
				// Numbered aliases keep every certificate. Reusing one alias would leave only the
				// last.
				store.setCertificateEntry("broker" + i++, cert);
			}
			// With no certificate the result is null, as for any error below, so callers must
			// handle null.
			if (i == 0) {
				return null;
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			return context.getSocketFactory();
		} catch (Exception e) {
			CLog.e("getSSLSocketFactory:" + e.getMessage());
			return null;
		}
	}

	/** The platform's trust for the API server, over the given protocol. */
	public static SSLSocketFactory ApiSSLSocketFactory(String protocol) {
		// An unknown protocol name ends in the catch and returns null.
		try {
			SSLContext context = SSLContext.getInstance(protocol);
			// Nulls select the platform's default key managers, trust managers and random source.
			context.init(null, null, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			CLog.e("ApiSSLSocketFactory:" + e.getMessage());
			return null;
		}
	}
}
