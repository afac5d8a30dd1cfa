/*
 * Dialog button handler that dismisses the dialog and then has the activity load its order list
 * page.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class OrderListPageClickListener implements android.content.DialogInterface.OnClickListener {

	final WebViewActivity activity;
	
	OrderListPageClickListener(WebViewActivity activity){
		this.activity = activity;
	}

@Override
public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	activity.loadOrderListPage();
}
}
