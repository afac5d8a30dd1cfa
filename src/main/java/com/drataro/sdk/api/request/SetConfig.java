/*
 * Sends the four message flags and the stored logined_state to setConfig.m. On a success code, it
 * stores the flags the server returns in preferences, then calls back the caller.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

public class SetConfig extends BaseRequest {
	
	public SetConfig(Context context) {
		super(context);
	}
	
	@Override
    final boolean requiredResultProc(JSONObject json) {
		// Returns true only if all four keys are present. A missing key throws after the earlier
		// flags are already stored, leaving a partial update and a false result that request
		// ignores.
		boolean success = false;

		try {
			mPrefs.putString("msg_flag", json.getString("msgFlag"));
			mPrefs.putString("noti_flag", json.getString("notiFlag"));
			mPrefs.putString("mkt_flag", json.getString("mktFlag"));
			mPrefs.putString("info_flag", json.getString("infoFlag"));

			success = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}
	
	public JSONObject getParam(String msgFlag, String notiFlag, String mktFlag, String infoFlag) {
		
		JSONObject params = null;
		
		try {
			params = new JSONObject();
			params.put("msgFlag", msgFlag);
			params.put("notiFlag", notiFlag);
			params.put("mktFlag", mktFlag);
			params.put("infoFlag", infoFlag);
			// Read from preferences, so it is "N" after LogoutPms has handled a success response.
			params.put("loginState", mPrefs.getString("logined_state"));
		} catch (Exception e) {
			e.printStackTrace();
			params = null;
		}
		
		return params;
	}
	
	public void request(String msgFlag, String notiFlag, String mktFlag, String infoFlag, final APICallback callback) {
		try {
			apiManager.call("setConfig.m", getParam(msgFlag, notiFlag, mktFlag, infoFlag), new APICallback() {
				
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
