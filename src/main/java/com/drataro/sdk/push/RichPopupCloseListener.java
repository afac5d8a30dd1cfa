/*
 * Close button of the rich popup: finishes the activity without recording the message as read.
 */
package com.drataro.sdk.push;

import android.view.View;

class RichPopupCloseListener implements View.OnClickListener {

	final PushPopupActivity activity;
	RichPopupCloseListener(PushPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
