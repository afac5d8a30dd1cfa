/*
 * Sends a batch of message click records to clickMsg.m, optionally tagged with one message id, and
 * passes the response code and result to the caller's callback for every code.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickMsg extends BaseRequest {
	public ClickMsg(Context context) {
		super(context);
	}

	@Override
	final boolean requiredResultProc(JSONObject result) {
		return true;
	}

	public JSONObject getParam(String msgId, JSONArray clickArray) {
		JSONObject param = null;
		try {
			param = new JSONObject();
			// A null or empty id leaves msgId out, so the request carries only the clicks array.
			if (msgId != null && !"".equals(msgId)) {
				param.put("msgId", msgId);
			}
			param.put("clicks", clickArray);
		} catch (Exception e) {
			e.printStackTrace();
			param = null;
		}
		return param;
	}

	public void request(String msgId, JSONArray clickArray, final APICallback callback) {
		try {
			apiManager.call("clickMsg.m", getParam(msgId, clickArray), new APICallback() {
				public void response(String code, JSONObject result) {
					if (CODE_SUCCESS.equals(code)) {
						requiredResultProc(result);
					}
					if (callback != null) {
						callback.response(code, result);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void request(JSONArray clickArray, APICallback callback) {
		request(null, clickArray, callback);
	}
}
