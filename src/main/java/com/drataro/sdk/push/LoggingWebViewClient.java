/*
 * Logs each URL the popup's WebView is asked to load and keeps the default handling, so pages open
 * inside the popup itself.
 */
package com.drataro.sdk.push;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drataro.sdk.common.util.CLog;

class LoggingWebViewClient extends WebViewClient {

	final PushPopupActivity activity;
	LoggingWebViewClient(PushPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CLog.i("webViewClient:url="+url);
		return super.shouldOverrideUrlLoading(view, url);
	}
}
