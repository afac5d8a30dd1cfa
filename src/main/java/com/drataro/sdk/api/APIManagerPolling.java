/*
 * Sends encrypted JSON requests to the server on a background thread and hands the decrypted reply
 * to an APIManager.APICallback. call checks the network, the url and the device-certification
 * status; if the device is not certified it runs DeviceCert first and re-enters call with the same
 * arguments on success. Otherwise it encrypts the params, POSTs them as form field "d", and passes
 * the reply body, or an error JSON it builds itself, to proccessResult. proccessResult decrypts
 * the reply, logs it, enforces a 30-minute gap limit between replies and checks the "code" field;
 * a wrong-session result re-certifies and retries the same call. The mLogs record is filled in
 * call and completed in proccessResult, so each request uses both in that order.
 */
package com.drataro.sdk.api;

import android.content.Context;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.bean.Logs;
import com.drataro.sdk.common.security.SA2Dec;
import com.drataro.sdk.common.security.SA2Enc;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.DateUtil;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Implementing IPMSConsts lets the CODE_* constants and DEFAULT_ENC_KEY be used without
 * qualification.
 */
public class APIManagerPolling implements IPMSConsts {
    Context mContext;
    private Logs mLogs;
    private Prefs mPrefs;
    private PMSDB mDB;
    /**
     * Set by call: false only for the url "collectLog.m", true otherwise; while true, call fills
     * mLogs and proccessResult may store the reply, so requests to the log endpoint are not logged
     * themselves.
     */
    private Boolean mbApiState = false;
    /**
     * Written in call from PMSUtil.getDeviceCertStatus and read only in that same call.
     */
    private String authStatus;

    public APIManagerPolling(Context context) {
        mContext = context;
        mPrefs = new Prefs(mContext);
        mLogs = new Logs();
        mDB = PMSDB.getInstance(mContext);
    }

    /**
     * Falls back to the input unchanged when decryption throws or returns null, so plain JSON
     * (such as the error objects call builds) still parses in proccessResult.
     */
    private String decrypt(String url, String data) {
        String result = data;

        try {
            String dec = SA2Dec.decrypt(data, getEncKey(url));
            if (dec != null) {
                result = dec;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Certification requests are encoded with DEFAULT_ENC_KEY alone; every other request is
     * wrapped as {"id": appUserId, "data": params encoded with the stored key} and the wrapper is
     * encoded with DEFAULT_ENC_KEY, so the outer layer always uses the default key.
     */
    private String encrypt(String url, String data) throws APIException, JSONException {
        String result = "";
        if (isDefaultEncKey(url)) {
            result = SA2Enc.encode(data, DEFAULT_ENC_KEY);
        } else {
            JSONObject obj = new JSONObject();
            String appUserId = PMSUtil.getAppUserId(mContext);
            String encKey = PMSUtil.getEncKey(mContext);
            // If either value is empty, the APIException with CODE_SESSION_EXPIRED reaches call's
            // outer catch and is reported to the callback before any request is sent.
            if (!StringUtil.isEmptyArr(new String[]{appUserId, encKey})) {
                obj.put("id", appUserId);
                obj.put("data", SA2Enc.encode(data, encKey));
                result = SA2Enc.encode(obj.toString(), DEFAULT_ENC_KEY);
            } else {
                throw new APIException(CODE_SESSION_EXPIRED, "appUserId or encKey is null, have to call deviceCert before");
            }
        }
        return result;
    }

    /**
     * Uses the same test as encrypt, so a reply is decrypted with the key its request was encoded
     * with.
     */
    private String getEncKey(String url) {
        if (isDefaultEncKey(url)) {
            return DEFAULT_ENC_KEY;
        } else {
            return PMSUtil.getEncKey(mContext);
        }
    }

    /**
     * A substring match, so any url that contains "deviceCert.m" counts, not just an exact match.
     */
    private boolean isDefaultEncKey(String url) {
        if (url.indexOf("deviceCert.m") > -1) {
            return true;
        }
        return false;
    }

    private boolean isHttps(String url) {
        return false;
    }


    private boolean isMultipart(String url) {
        return false;
    }

    /**
     * Returns true only when the decrypted JSON has "code" equal to CODE_SUCCESS. The callback
     * runs on every path except wrong-session, where it is deferred to the re-certification
     * outcome. When failure happens before parsing, the callback receives null for both code and
     * object.
     */
    final boolean proccessResult(final String url, final JSONObject params, final String result, final APIManager.APICallback callback) {
        boolean isSuccess = false;
        String resultCode = null;
        JSONObject jo = null;
        try {
            // An empty reply goes straight to the catch branch with resultCode and jo still null.
            if (result == null || "".equals(result)) {
                throw new APIException(CODE_NOT_RESPONSE, "not response");
            }
            CLog.d(" result:" + result);
            String decryptString = decrypt(url, result);
            CLog.d(" result decrypted String:" + decryptString);

            // The reply is stored only when the request was not collectLog.m and the
            // "api_log_flag" preference is "Y".
            if (mbApiState == true) {
                mLogs.result = decryptString;
                if ("Y".equals(mPrefs.getString("api_log_flag"))) {
                    mDB.insertLog(mLogs);
                }
            }

            // For non-certification urls, a gap over 30*60*1000 = 1,800,000 ms since the last
            // processed reply counts as an expired session: a last reply at 10:00 and this one at
            // 10:31 give 1,860,000 ms, which throws CODE_WRONG_SESSION. A non-numeric stored value
            // makes parseLong throw, which ends in the generic catch branch.
            long curTime = System.currentTimeMillis();
            if (url.indexOf("deviceCert.m") < 0) {
                long lastTime = Long.parseLong(mPrefs.getString("pref_last_api_time"));
                long diffTime = curTime - lastTime;
                CLog.i(" diffTime:" + diffTime);
                if (diffTime > 30 * 60 * 1000) {
                    throw new APIException(CODE_WRONG_SESSION, "expired session");
                }
            }
            // Reached only when the gap check passes, including for certification replies and for
            // the error JSON built in call, so each of these restarts the 30-minute window.
            mPrefs.putString("pref_last_api_time", curTime + "");

            // A reply lacking "code" or "msg" makes getString throw, and the callback then gets a
            // null code.
            jo = new JSONObject(decryptString);
            resultCode = jo.getString("code");
            String resultMsg = jo.getString("msg");
            // Server error codes become APIExceptions so they share the catch path; a server-sent
            // CODE_WRONG_SESSION triggers re-certification just like a local timeout.
            if (!CODE_SUCCESS.equals(resultCode)) {
                throw new APIException(resultCode, resultMsg);
            } else {
                CLog.i("API:success");
                isSuccess = true;
                if (callback != null) {
                    callback.response(resultCode, jo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On this path the original callback only hears from the retried call or from the
            // failed certification. A failed re-certification leaves the status at
            // "devicecert_pending", so the next call sees it as not complete and certifies again.
            if (e instanceof APIException && CODE_WRONG_SESSION.equals(((APIException) e).getCode())) {
                // session expired: re-certify the device, then retry with this call's params
                PMSUtil.setDeviceCertStatus(mContext, "devicecert_pending");
                DeviceCert deviceCert = new DeviceCert(mContext);
                deviceCert.request(new APIManager.APICallback() {

                    @Override
                    public void response(String code, JSONObject response) {
                        try {
                            if (CODE_SUCCESS.equals(code)) {
                                PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                call(url, params, callback);
                            } else if (callback != null) {
                                callback.response(code, response);
                            }
                        } catch (Exception e1) {
                            CLog.e(e1.getMessage());
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.response(resultCode, jo);
                }
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * synchronized covers only the setup done on the caller's thread; call returns before the
     * reply arrives, and proccessResult runs on the worker thread outside the lock.
     */
    public synchronized void call(final String url, final JSONObject params,
                                  final APIManager.APICallback callback) throws JSONException {
        CLog.i("API:request=" + url);
        try {
            // Exact equality here, unlike the substring test in isDefaultEncKey.
            if (url.equals("collectLog.m")) {
                mbApiState = false;
            } else {
                mbApiState = true;
            }

            if (mbApiState == true) {
                mLogs.date = DateUtil.getNowDateMo();
                mLogs.time = DateUtil.getNowTime();
                mLogs.logFlag = "A";
                // Drops the last two characters, so "deviceCert.m" is logged as "deviceCert".
                mLogs.api = url.substring(0, url.length() - 2);
                mLogs.param = params.toString();
            }

            // With neither Wi-Fi nor mobile data, no request is made and the callback gets
            // CODE_CONNECTION_ERROR through the outer catch.
            if (!PhoneState.getWifiState(mContext)
                    && !PhoneState.get3GState(mContext)) {
                throw new APIException(CODE_CONNECTION_ERROR, "network not available");
            }

            if (url == null || "".equals(url)) {
                throw new APIException(CODE_URL_IS_NULL, "url is null");
            }

            final String SERVER_URL = PMSUtil.getServerUrl(mContext);
            CLog.d(" SERVER_URL + url = " + SERVER_URL + url);
            authStatus = PMSUtil.getDeviceCertStatus(mContext);
            CLog.d(" DeviceCert Status -> " + authStatus);
            // Requests other than deviceCert.m and collectLog.m wait for "devicecert_complete";
            // otherwise DeviceCert runs first and, on success, call re-enters with the same
            // arguments, so the request is sent once. On failure the status becomes
            // "devicecert_fail" and the callback gets the certification's code and response.
            if (!"devicecert_complete".equals(authStatus) && !"deviceCert.m".equals(url) && !"collectLog.m".equals(url)) {
                PMSUtil.setDeviceCertStatus(mContext, "devicecert_progress");
                final DeviceCert deviceCert = new DeviceCert(mContext);
                deviceCert.request(new APIManager.APICallback() {

                    @Override
                    public void response(String code, JSONObject response) {
                        try {
                            if (CODE_SUCCESS.equals(code)) {
                                PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                call(url, params, callback);
                            } else {
                                PMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");
                                if (callback != null) {
                                    callback.response(code, response);
                                }
                            }
                        } catch (Exception e) {
                            CLog.e(e.getMessage());
                        }
                    }
                });
            } else {
                if (params == null || "".equals(params.toString())) {
                    throw new APIException(CODE_PARAMS_IS_NULL, "params are null");
                }

                CLog.d(" params(json) = " + params.toString());
                // encrypt can throw CODE_SESSION_EXPIRED here, which is reported synchronously
                // before any thread starts.
                final String param = encrypt(url, params.toString());

                CLog.d(" encryptedParam:" + param);

                // The exchange runs on a new thread, so callbacks from here on run on that thread,
                // not the caller's.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            HttpURLConnection con = (HttpURLConnection) new URL(SERVER_URL + url).openConnection();
                            // A connect timeout of 10 s or a read timeout of 3 s raises an
                            // IOException, which reaches the callback as CODE_CONNECTION_ERROR
                            // through proccessResult.
                            con.setConnectTimeout(10000);
                            con.setReadTimeout(3000);
                            con.setRequestMethod("POST");
                            con.setRequestProperty("Cache-Control", "no-cache");
                            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            con.setDoOutput(true);
                            con.setDoInput(true);
                            StringBuilder sb = new StringBuilder();
                            try {
                                // Java guarantees UTF-8 support, so the empty catch is not reached
                                // in practice.
                                sb.append(URLEncoder.encode("d", "UTF-8")).append('=')
                                        .append(URLEncoder.encode(param, "UTF-8")).append('&');
                            } catch (UnsupportedEncodingException e) {
                            }
                            CLog.d(" params(map):" + sb.toString());

                            OutputStream os = con.getOutputStream();
                            // The URL-encoded body is pure ASCII, so the platform default charset
                            // used by getBytes does not change the bytes.
                            os.write(sb.toString().getBytes());
                            os.flush();
                            // Any status other than 200 becomes a synthetic reply such as {"code":
                            // CODE_CONNECTION_ERROR, "msg": "HTTP Response Error 500"}.
                            int responseCode = con.getResponseCode();
                            if (responseCode == 200) {
                                InputStream is = con.getInputStream();
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                int len = 0;
                                byte[] temp = new byte[1024];
                                // Reads in 1024-byte chunks until -1 and buffers the whole body
                                // before decoding, so multi-byte characters are never split across
                                // chunks.
                                while ((len = is.read(temp, 0, temp.length)) != -1) {
                                    buffer.write(temp, 0, len);
                                }
                                byte[] byteArr = buffer.toByteArray();
                                String response = new String(byteArr);
                                proccessResult(url, params, response, callback);
                                is.close();
                                buffer.close();
                            } else {
                                try {
                                    // This JSON is unencrypted; decrypt returns it as is, and
                                    // because its code is not CODE_SUCCESS the callback receives
                                    // CODE_CONNECTION_ERROR with this object.
                                    JSONObject result = new JSONObject();
                                    result.put("code", CODE_CONNECTION_ERROR);
                                    result.put("msg", "HTTP Response Error " + con.getResponseCode());
                                    proccessResult(url, params, result.toString(),
                                            callback);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            os.close();
                            con.disconnect();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            try {
                                JSONObject result = new JSONObject();
                                result.put("code", CODE_CONNECTION_ERROR);
                                result.put("msg", e.getMessage());
                                proccessResult(url, params, result.toString(),
                                        callback);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            try {
                                JSONObject result = new JSONObject();
                                result.put("code", CODE_CONNECTION_ERROR);
                                result.put("msg", e.getMessage());
                                proccessResult(url, params, result.toString(),
                                        callback);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            // Handles only failures raised before the thread starts or certification begins; later
            // failures report through proccessResult. Exceptions other than APIException map to
            // CODE_CONNECTION_ERROR with the exception's message.
            e.printStackTrace();
            String resultCode = CODE_CONNECTION_ERROR;
            String msg = e.getMessage();
            if (e instanceof APIException) {
                resultCode = ((APIException) e).getCode();
                msg = ((APIException) e).getMsg();
            }
            JSONObject result = new JSONObject();
            result.put("code", resultCode);
            result.put("msg", msg);
            CLog.e(msg);
            if (callback != null) {
                callback.response(resultCode, result);
            }
        }
    }
}
