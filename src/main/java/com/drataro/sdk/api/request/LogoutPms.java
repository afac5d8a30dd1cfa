/*
 * Logs the SDK user out: request clears the stored customer id, resets max_user_msg_id to -1 and
 * empties the local database before calling logoutPms.m. On a success code, requiredResultProc
 * marks the state as logged out and copies any returned flags into preferences before the caller's
 * callback runs.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	SDK 로그아웃처리.
 */
public class LogoutPms extends BaseRequest {
	
	public LogoutPms(Context context) {
		super(context);
	}
	
	@Override
    final boolean requiredResultProc(JSONObject json) {
		
		// Set before the flags so the logged-out state is stored even when reading a flag below
		// throws.
		mPrefs.putString("logined_state", "N");
		
		try {
			if(json.has("notiFlag")) mPrefs.putString("noti_flag", json.getString("notiFlag"));
			
			if(json.has("mktFlag")) mPrefs.putString("mkt_flag", json.getString("mktFlag"));
			
			if(json.has("infoFlag")) mPrefs.putString("info_flag", json.getString("infoFlag"));
			
		} catch (JSONException e) {
			CLog.e(e.getMessage());
		}
		
		return true;
	}
	
	public void request(final APICallback callback) {
		
		try {
			// Local data is cleared before the call, so it is gone even when the server returns a
			// failure code.
			PMSUtil.setCustId(mContext, "");
			mPrefs.putString("max_user_msg_id", "-1");
			// DB 초기화
			mDB.deleteAll();
			
			apiManager.call("logoutPms.m", new JSONObject(), new APICallback() {
				
				@Override
				public void response(String resultCode, JSONObject json) {
					if(CODE_SUCCESS.equals(resultCode)) {
						requiredResultProc(json);
					}
					if(callback!=null) callback.response(resultCode, json);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
