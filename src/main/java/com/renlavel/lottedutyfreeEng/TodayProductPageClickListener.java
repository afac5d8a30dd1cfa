/*
 * Dialog button handler that dismisses the dialog and then asks the activity to load its today's
 * product page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class TodayProductPageClickListener implements DialogInterface.OnClickListener{

	final WebViewActivity activity;
	
	TodayProductPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		activity.loadTodayProductPage();
	}
}
