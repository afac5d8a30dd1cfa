/*
 * Dialog button handler that steps the page back one entry by running history.back() as script in
 * the activity's WebView.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class BackNavListener implements DialogInterface.OnClickListener {

	final WebViewActivity activity;

	BackNavListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity. webView.loadUrl ( "javascript:history.back()" );
	}
}
