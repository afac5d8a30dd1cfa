/*
 * Confirm button of the rich popup: adds the message id to read_list, then hands the message to
 * the notification receiver broadcast.
 */
package com.drataro.sdk.push;

import android.view.View;

import com.drataro.sdk.common.util.PMSUtil;

class RichPopupConfirmListener implements View.OnClickListener {

	final PushPopupActivity activity;
	RichPopupConfirmListener(PushPopupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PMSUtil.arrayToPrefs(activity.mContext, "read_list", activity.pushMsg.msgId);
		activity.startNotiReceiver();
	}
}
