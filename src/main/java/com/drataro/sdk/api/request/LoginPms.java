/*
 * Logs a customer id in through loginPms.m and clears local message data when the id differs from
 * the last logged-in one. On success the id is saved as cust_id, so a later request with the same
 * id sends nothing. The success step records the login state and the server's notification flags.
 */
package com.drataro.sdk.api.request;

import android.content.Context;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPms extends BaseRequest {
    public LoginPms(Context context) {
        super(context);
    }

    @Override
    final boolean requiredResultProc(JSONObject result) {
        // The login state comes from PMSUtil's stored customer id, not the id just sent; when that
        // is empty nothing is recorded.
        if( !StringUtil.isEmpty(PMSUtil.getCustId(mContext)) ) {
            mPrefs.putString("logined_cust_id", PMSUtil.getCustId(mContext));
            mPrefs.putString("logined_state", "Y");
        }

        // A missing flag stops the remaining assignments but keeps those already written, and the
        // method still returns true.
        try {
            mPrefs.putString("noti_flag", result.getString("notiFlag"));
            mPrefs.putString("mkt_flag", result.getString("mktFlag"));
            mPrefs.putString("info_flag", result.getString("infoFlag"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    public JSONObject getParam(String custId, JSONObject userData) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("custId", custId);
            if(userData != null) {
                param.put("userData", userData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    public void request(final String custId, JSONObject userData, final APICallback callback) {
        try {
            // Logging in again with the customer id of a successful login sends no request and
            // does not invoke the callback.
            if(mPrefs.getString("cust_id").equals(custId)) {
                CLog.i("LoginPms.request()");
            } else {
                // An id that differs from the last logged-in one deletes all local database rows
                // and resets max_user_msg_id to -1 before the call. A null custId makes a
                // comparison throw; the exception is caught and nothing is sent.
                if(!custId.equals(mPrefs.getString("logined_cust_id"))) {
                    CLog.i("LoginPms:new user");
                    mDB.deleteAll();
                    mPrefs.putString("max_user_msg_id", "-1");
                }

                apiManager.call("loginPms.m", getParam(custId, userData), new APICallback() {
                    public void response(String code, JSONObject result) {
                        if (CODE_SUCCESS.equals(code)) {
                            mPrefs.putString("cust_id", custId);
                            requiredResultProc(result);
                        }
                        if (callback != null) {
                            callback.response(code, result);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
