/*
 * Dialog button handler that dismisses the dialog and then has the activity load its settings
 * page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class SettingsPageClickListener implements DialogInterface.OnClickListener {

	final WebViewActivity activity;
	
	SettingsPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadSettingsPage();
	}
}
