/*
 * Dialog button handler that closes the dialog and then has the activity load its wish page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class WishPageClickListener implements DialogInterface.OnClickListener{

	final WebViewActivity activity;

	WishPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//WISH 호출
		activity.loadWishPage();
	}
}
