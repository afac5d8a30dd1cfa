/*
 * Dialog button handler that closes the dialog and then has the activity load its shopping guide
 * page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class GuidePageClickListener implements DialogInterface.OnClickListener{

	final WebViewActivity activity;
	
	GuidePageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		//SHOPGUIDE호출
		activity.loadGuidePage();
	}

}
