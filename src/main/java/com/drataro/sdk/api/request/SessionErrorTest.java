/*
 * Sends sessionErrorTest.m with an empty body and hands every response, whatever its code, to the
 * caller's callback; requiredResultProc only returns true.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

public class SessionErrorTest extends BaseRequest {
	
	public SessionErrorTest(Context context) {
		super(context);
	}
	
	@Override
    final boolean requiredResultProc(JSONObject json) {
		return true;
	}
	
	public void request(final APICallback callback) {
		
		try {	
			apiManager.call("sessionErrorTest.m", new JSONObject(), new APICallback() {
				
				@Override
				public void response(String resultCode, JSONObject json) {
					requiredResultProc(json);
					
					if(callback!=null) callback.response(resultCode, json);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
