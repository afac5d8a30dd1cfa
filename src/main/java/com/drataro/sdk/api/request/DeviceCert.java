/*
 * Registers the device with deviceCert.m on a background task and, on success, applies the
 * returned settings across the SDK. request first waits for a push token, then sends app, device
 * and user details. The success step stores ids and keys, settles notification preferences,
 * updates the badge, and resends queued read and click records. It then adjusts the MQTT service
 * and may start log collection through CollectLog. The caller's callback gets the code and result
 * through AsyncTask progress, so it runs in onProgressUpdate rather than in the background method.
 */
package com.drataro.sdk.api.request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.push.mqtt.MQTTService;
import com.drataro.sdk.push.mqtt.RestartReceiver;
import com.drataro.sdk.view.Badge;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCert extends BaseRequest {
    /**
     * Maximum number of 2-second waits for a push token, about 30 seconds in all.
     */
    public static final int CHECK_COUNT_LIMIT = 15;
    public DeviceCert(Context context) {
        super(context);
    }

    @SuppressLint("DefaultLocale")
    @Override
    final boolean requiredResultProc(JSONObject result) {
        try {
            PMSUtil.setAppUserId(mContext, result.getString("appUserId"));
            PMSUtil.setEncKey(mContext, result.getString("encKey"));
            mPrefs.putString("api_log_flag", result.getString("collectApiLogFlag"));
            mPrefs.putString("private_log_flag", result.getString("collectPrivateLogFlag"));
            if( !StringUtil.isEmpty(PMSUtil.getCustId(mContext)) ) {
                mPrefs.putString("logined_cust_id", PMSUtil.getCustId(mContext));
            }
            String msgFlag = result.getString("msgFlag");
            String notiFlag = result.getString("notiFlag");
            String mktFlag = result.getString("mktFlag");
            String infoFlag = result.getString("infoFlag");

            // Server flags only fill preferences that are still empty, so a value the device
            // already holds is kept.
            if( StringUtil.isEmpty(mPrefs.getString("msg_flag")) ) {
                mPrefs.putString("msg_flag", msgFlag);
            }
            if( StringUtil.isEmpty(mPrefs.getString("noti_flag")) ) {
                mPrefs.putString("noti_flag", notiFlag);
            }
            if( StringUtil.isEmpty(mPrefs.getString("mkt_flag")) ) {
                mPrefs.putString("mkt_flag", mktFlag);
            }
            if( StringUtil.isEmpty(mPrefs.getString("info_flag")) ) {
                mPrefs.putString("info_flag", infoFlag);
            }

            // If any local flag now differs from the server's, the local values are pushed back
            // with SetConfig; for example, server msgFlag Y with local N sends N.
            if(!mPrefs.getString("msg_flag").equals(msgFlag) || 
                !mPrefs.getString("noti_flag").equals(notiFlag) ||
                !mPrefs.getString("mkt_flag").equals(mktFlag) ||
                !mPrefs.getString("info_flag").equals(infoFlag)) {
                SetConfig setConfig = new SetConfig(mContext);
                setConfig.request(mPrefs.getString("msg_flag"), mPrefs.getString("noti_flag"), mPrefs.getString("mkt_flag"), mPrefs.getString("info_flag"), null);
            }

            Badge.getInstance(mContext).updateBadge(result.getString("newMsgCnt"));

            // The read queue is emptied only on a successful response, so after a failed send the
            // same ids are read and sent again on the next successful certification.
            JSONArray readArray = PMSUtil.arrayFromPrefs(mContext, "read_list");
            if( readArray.length() > 0) {
                ReadMsg readMsg = new ReadMsg(mContext);
                readMsg.request(null, readArray, new APICallback() {
                    public void response(String code, JSONObject result) {
                        if (CODE_SUCCESS.equals(code)) {
                            Prefs prefs = new Prefs(mContext);
                            prefs.putString("read_list", "");
                        }
                    }
                });
            } else {
                CLog.i("readArray is null");
            }
            // Queued clicks follow the same rule as the read queue.
            JSONArray clickArray = PMSUtil.arrayFromPrefs(mContext, "click_list");
            if( clickArray.length() > 0) {
                ClickMsg clickMsg = new ClickMsg(mContext);
                clickMsg.request(null, clickArray, new APICallback() {
                    public void response(String code, JSONObject result) {
                        if (CODE_SUCCESS.equals(code)) {
                            Prefs prefs = new Prefs(mContext);
                            prefs.putString("click_list", "");
                        }
                    }
                });
            } else {
                CLog.i("clickArray is null");
            }
            // Private push settings apply only when the MQTT flag is Y; a privateFlag other than Y
            // stops the MQTT service.
            if("Y".equals(PMSUtil.getMQTTFlag(mContext))) {
                String flag =result.getString("privateFlag");
                mPrefs.putString("private_flag", flag);
                if("Y".equals(flag)){
                    String protocol = result.getString("privateProtocol");
                    String serverUrl="";
                    try {
                        URI uri = new URI(PMSUtil.getMQTTServerUrl(mContext));
                        // Protocol T maps to the scheme tcp and S to ssl. Any other value leaves
                        // an empty expected scheme, which never matches, so the service is
                        // stopped.
                        if(protocol.equals("T")) {
                            serverUrl=protocol.toLowerCase()+"cp";
                        } else if(protocol.equals("S")) {
                            serverUrl=protocol.toLowerCase()+"sl";
                        }
                        // The protocol is stored in every branch, and a scheme mismatch also stops
                        // MQTTService before the restart broadcast. A null URL or scheme falls to
                        // the NullPointerException branch. A malformed URL throws
                        // URISyntaxException, which reaches the outer catch and skips the
                        // broadcast and log collection.
                        if( uri.getScheme().equals(serverUrl) ) {
                            mPrefs.putString("private_protocol", protocol);
                        } else {
                            mPrefs.putString("private_protocol", protocol);
                            mContext.stopService(new Intent(mContext, MQTTService.class));
                        }
                    } catch( NullPointerException e ) {
                        mPrefs.putString("private_protocol", protocol);
                    }
                    mContext.sendBroadcast(new Intent(mContext, RestartReceiver.class));
                } else {
                    mContext.stopService(new Intent(mContext, MQTTService.class));
                }
            }
            // Collection is attempted when either log type is not N, including when a flag is
            // empty.
            if(!("N".equals(mPrefs.getString("api_log_flag")) && "N".equals(mPrefs.getString("private_log_flag")))){
                setCollectLog();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears pref_oneday_log when today is after pref_yesterday, so a new day allows another
     * collection; the flag stays false until CollectLog's success step sets it. If isDateAfter
     * throws, the flag is left as it is. An empty pref_yesterday is replaced by today before
     * collecting.
     */
    private void setCollectLog() {
        String lastDate = mPrefs.getString("pref_yesterday");
        String nowDate = DateUtil.getNowDateMo();
        boolean isDateAfter = false;
        try {
            isDateAfter = DateUtil.isDateAfter(lastDate, nowDate);
        } catch (Exception e) {
            isDateAfter = false;
        }
        if(isDateAfter) {
            mPrefs.putBoolean("pref_oneday_log", false);
        }
        if(!mPrefs.getBoolean("pref_oneday_log")){
            if(lastDate.equals("")) {
                lastDate = DateUtil.getNowDateMo();
                mPrefs.putString("pref_yesterday", lastDate);
            }
            CollectLog collectLog = new CollectLog(mContext);
            collectLog.request(lastDate, null);
        }
    }

    /**
     * The uuid falls back to noUuid when the preference is empty; the session count is always sent
     * as 1 and the os as A.
     */
    public JSONObject getParam() {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("appKey", PMSUtil.getApplicationKey(mContext));
            String uuid = "".equals(mPrefs.getString("uuid")) ? "noUuid" : mPrefs.getString("uuid");
            param.put("uuid", uuid);
            param.put("pushToken", PMSUtil.getGCMToken(mContext));
            param.put("custId", PMSUtil.getCustId(mContext));
            param.put("appVer", PhoneState.getAppVersion(mContext));
            param.put("os", "A");
            param.put("osVer", PhoneState.getOsVersion());
            param.put("device", PhoneState.getDeviceName());
            param.put("sessCnt", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    public void request(final APICallback callback) {
        new AsyncTask<String, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    PMSUtil.getCustId(mContext);
                    int checkCount = 0;
                    // without phone state permission, skip waiting for the push token
                    if(!PhoneState.permissionChecker(mContext, Manifest.permission.READ_PHONE_STATE)) {
                        CLog.i("deviceCert:pushToken is null, sleep(2000)");
                        checkCount = CHECK_COUNT_LIMIT;
                    }
                    // With push enabled, this waits 2 seconds per try while the token is empty or
                    // noToken, up to CHECK_COUNT_LIMIT tries, then goes on with whatever token
                    // exists.
                    if (PMSUtil.getIsGCMPush(mContext)) {
                        while (checkCount < CHECK_COUNT_LIMIT &&
                               (StringUtil.isEmpty(PMSUtil.getGCMToken(mContext)) ||
                               "noToken".equals(PMSUtil.getGCMToken(mContext)))) {
                            try {
                                CLog.i("deviceCert:pushToken is null, sleep(2000)");
                                ++checkCount;
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A still-empty token is recorded as noToken under registration_id before the
                    // request is sent.
                    if (StringUtil.isEmpty(PMSUtil.getGCMToken(mContext))) {
                        CLog.i("DeviceCert:no push token");
                        mPrefs.putString("registration_id", "noToken");
                    }
                    CLog.i("DeviceCert:validate ok");
                    apiManager.call("deviceCert.m", getParam(), new APICallback() {
                        public void response(String code, JSONObject result) {
                            // The certification status is set before the success step, so it is
                            // recorded even if that step returns false.
                            if (CODE_SUCCESS.equals(code)) {
                                PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                requiredResultProc(result);
                            }
                            // publishProgress hands the response to onProgressUpdate, which
                            // AsyncTask runs on the main thread.
                            publishProgress(code, result);
                        }
                    });
                    // An exception before the call returns false, and the callback is never
                    // invoked.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            protected void onProgressUpdate( Object... progress) {
                if( callback != null ) callback.response((String)progress[0], (JSONObject)progress[1]);
            }
        }.execute(new String[0]);
    }
}
