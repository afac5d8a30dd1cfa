/*
 * Dialog button handler that closes the dialog and then has the activity load its my page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class MyPageClickListener implements DialogInterface.OnClickListener {

	final WebViewActivity activity;
	
	MyPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		//MYPAGE 호출
		activity.loadMyPage();
	}	
}
