/*
 * Dialog button handler that dismisses the dialog before asking the activity to load its message
 * list page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class MessagePageClickListener implements android.content.DialogInterface.OnClickListener{

	final WebViewActivity activity;
	
	MessagePageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 메시지 리스트 호출
		dialog.dismiss();
		
		activity.loadMessagePage();
	}
}
