/*
 * Dialog button handler that dismisses the dialog and then moves the activity's WebView one entry
 * forward in its own history.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class DialogForwardListener implements android.content.DialogInterface.OnClickListener{

	final WebViewActivity activity;

	DialogForwardListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		activity.webView.goForward(); 
	}

}
