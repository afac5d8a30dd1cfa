/*
 * Dialog button handler that closes the dialog first and then has the activity load its cart page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class CartPageClickListener implements DialogInterface.OnClickListener{

	final WebViewActivity activity;
	
	CartPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadCartPage();
	}

}
