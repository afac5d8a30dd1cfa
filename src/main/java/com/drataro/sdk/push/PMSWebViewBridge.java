/*
 * Exposes methods that JavaScript in the rich popup page can call; the activity registers it under
 * the name "pms". addRichClick appends one click record to the "click_list" preference array.
 */
package com.drataro.sdk.push;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONObject;

public class PMSWebViewBridge implements IPMSConsts {

	private Context mContext;

	public PMSWebViewBridge(Context context) {
		mContext = context;
	}


	@JavascriptInterface
	public void addRichClick(String msgId, String linkSeq, String pushMsgId) {

		CLog.i("call onRichClick");

		JSONObject clickObj = new JSONObject();
		try {
			clickObj.put("msgId", msgId);
			clickObj.put("linkSeq", linkSeq);
			// The pushMsgId argument is stored under the key msgPushType; a null argument leaves
			// its key out of the object.
			clickObj.put("msgPushType", pushMsgId);
			clickObj.put("workday", DateUtil.getNowDate());
		} catch (Exception e) {
			e.printStackTrace();
		}

		CLog.d(String.format("msgId:%s,linkSeq:%s,pushMsgId:%s", msgId, linkSeq, pushMsgId));

		PMSUtil.arrayToPrefs(mContext, "click_list", clickObj);
		CLog.d("clickList:" + PMSUtil.arrayFromPrefs(mContext, "click_list"));
	}


	@JavascriptInterface
	public boolean isReplaceLink() {
		CLog.i("call isReplaceLink");
		// Always answers true to the page.
		return true;
	}
}
