/*
 * Close button of the text popup: finishes the activity without adding the message to read_list.
 */
package com.drataro.sdk.push;

import android.view.View;

class TextPopupCloseListener implements View.OnClickListener {

	final PushPopupActivity activity;
	TextPopupCloseListener(PushPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
