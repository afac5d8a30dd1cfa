/*
 * Dialog button handler that closes the dialog and then asks the activity to load its counsel
 * page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class CounselPageClickListener implements DialogInterface.OnClickListener{

	final WebViewActivity activity;
	
	
	CounselPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		activity.loadCounselPage();
	}
}
