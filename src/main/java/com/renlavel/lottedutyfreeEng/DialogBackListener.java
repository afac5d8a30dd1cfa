/*
 * Dialog button handler that dismisses the dialog, then moves the page back by running
 * history.back() as page script rather than through WebView navigation.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class DialogBackListener implements android.content.DialogInterface.OnClickListener{

	final WebViewActivity activity;

	DialogBackListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		activity.webView.loadUrl("javascript:history.back()");
	}

}
