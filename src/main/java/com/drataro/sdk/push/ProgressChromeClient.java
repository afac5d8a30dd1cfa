/*
 * Mirrors the WebView's load progress onto the popup's progress bar and hides the bar once a load
 * reaches 100.
 */
package com.drataro.sdk.push;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressChromeClient extends WebChromeClient {

	final PushPopupActivity activity;
	final ProgressBar progressBar;
	ProgressChromeClient(PushPopupActivity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		progressBar.setProgress(newProgress);
		// Nothing here makes the bar visible again, so later loads show no progress.
		if (newProgress >= 100) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
