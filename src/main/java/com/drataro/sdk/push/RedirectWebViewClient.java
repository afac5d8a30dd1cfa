/*
 * Once installed by a touch, sends every link the popup page tries to load to an outside app via
 * ACTION_VIEW and appends the message id to read_list.
 */
package com.drataro.sdk.push;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

class RedirectWebViewClient extends WebViewClient {
	final WebViewTouchListener touchListener;
	RedirectWebViewClient(WebViewTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		PMSUtil.arrayToPrefs(touchListener.activity.mContext, "read_list", touchListener.activity.pushMsg.msgId);
		CLog.i("webViewClient:url=" + url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try {
			touchListener.activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CLog.e(e.getMessage());
		}
		// Returning true stops the WebView loading the URL itself; with no app to handle it, only
		// an error is logged.
		return true;
	}
}
