/*
 * Fetches an SSL signing key and password for the application key from getSignKey.m and stores
 * them in preferences before handing the response to the caller's callback.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignKey extends BaseRequest {
    public GetSignKey(Context context) {
        super(context);
    }

    @Override
    final boolean requiredResultProc(JSONObject result) {
        try {
            mPrefs.putString("ssl_sign_key", result.getString("signKey"));
            mPrefs.putString("ssl_sign_pass", result.getString("signPw"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public JSONObject getParam(String uuid) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("appKey", PMSUtil.getApplicationKey(mContext));
        } catch (Exception e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * On success the keys are stored first; the callback then runs for any response code.
     */
    public void request(String uuid, final APICallback callback) {
        try {
            apiManager.call("getSignKey.m", getParam(uuid), new APICallback() {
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
}
