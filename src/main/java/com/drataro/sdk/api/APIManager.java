/*
 * Sends SDK API calls as encrypted POST requests through a Volley queue and hands decoded JSON
 * replies to an APICallback. call checks permission, network, url and device-cert status; while
 * the cert is not complete it runs DeviceCert first and repeats call once that succeeds. Otherwise
 * it encrypts the params into form field "d", and both the success and error listeners go through
 * proccessResult, which decrypts, logs, checks session age and parses code and msg. A
 * wrong-session code there starts DeviceCert and a retry of call. mLogs and mbApiState are set in
 * call and read in proccessResult.
 */
package com.drataro.sdk.api;

import android.Manifest;
import android.content.Context;

import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.drataro.sdk.push.mqtt.SelfSignedSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class APIManager implements IPMSConsts {

	Context mContext;

	private String authStatus;

	/**
	 * False only when the url is exactly collectLog.m, so the log upload itself is never written
	 * into the log table.
	 */
	private Boolean mbApiState = false;

	/**
	 * A single entry reused for every request: call fills date, time, api and param, and
	 * proccessResult adds the result before inserting it.
	 */
	private Logs mLogs;

	private Prefs mPrefs;

	private PMSDB mDB;

	private RequestQueue mRequestQueue;

	public APIManager(Context context) {
		mContext = context;
		mPrefs = new Prefs(mContext);
		mLogs = new Logs();
		mDB = PMSDB.getInstance(mContext);

		// The stack uses a custom SSL socket factory, and NoCache means no response is stored
		// between calls.
		HurlStack stack = new HurlStack(null, SelfSignedSocketFactory.ApiSSLSocketFactory("TLS"));
		BasicNetwork network = new BasicNetwork(stack);
		mRequestQueue = new RequestQueue(new NoCache(), network);
		// start the queue threads
		mRequestQueue.start();
	}

	/**
	 * Only the deviceCert.m call uses DEFAULT_ENC_KEY for both directions, since appUserId and
	 * encKey are expected to exist only after deviceCert.
	 */
	private boolean isDefaultEncKey(String url) {
		return url.indexOf("deviceCert.m") > -1 ? true : false;
	}

	private boolean isHttps(String url) {
		return false;
	}

	private boolean isMultipart(String url) {
		return false;
	}

	private String getEncKey(String url) {
		return isDefaultEncKey(url) ? DEFAULT_ENC_KEY : PMSUtil.getEncKey(mContext);
	}

	/**
	 * Falls back to the raw text when decryption returns null or throws, so plain JSON such as the
	 * one built in onErrorResponse can still reach parsing.
	 */
	private String decrypt(String url, String result) {
		String res = result;

		try {
			String decode = SA2Dec.decrypt(res, getEncKey(url));

			if (decode != null) {
				res = decode;
			}
		} catch (Exception e) {
			res = result;
		}

		return res;
	}

	/**
	 * Non-cert calls get two layers: the params are encrypted with the device key, wrapped as
	 * {"id", "data"}, and the whole wrapper is encrypted again with DEFAULT_ENC_KEY.
	 */
	private String encrypt(String url, String param) throws APIException, JSONException {
		String res = param;

		if (isDefaultEncKey(url)) {
			res = SA2Enc.encode(param, DEFAULT_ENC_KEY);
		} else {
			JSONObject json = new JSONObject();
			// REQ AUTHORITY
			String id = PMSUtil.getAppUserId(mContext);
			String encKey = PMSUtil.getEncKey(mContext);

			if (StringUtil.isEmptyArr(new String[] { id, encKey })) {
				throw new APIException(CODE_SESSION_EXPIRED, "appUserId or encKey is null, have to call deviceCert before");
			} else {
				json.put("id", id);
				json.put("data", SA2Enc.encode(param, encKey));
				res = SA2Enc.encode(json.toString(), DEFAULT_ENC_KEY);
			}
		}

		return res;
	}

	/**
	 * Returns true only when the reply decodes, the session is still fresh and the code equals
	 * CODE_SUCCESS.
	 */
	final boolean proccessResult(String url, JSONObject params, String result, APICallback callback) {
		boolean res = false;
		JSONObject json = null;
		String code = null, msg = null;

		try {
			if (result == null || "".equals(result)) { throw new APIException(CODE_NOT_RESPONSE, "not response"); }

			CLog.d(" result:" + result);

			String decodeRes = decrypt(url, result);

			CLog.d(" result decrypted String:" + decodeRes);

			if (mbApiState == true) {
				mLogs.result = decodeRes;
				if ("Y".equals(mPrefs.getString("api_log_flag"))) {
					mDB.insertLog(mLogs);
				}
			}

			long diffTime = 0;
			long curTime = System.currentTimeMillis();

			// deviceCert.m skips the age check because it is the call that renews the session.
			if (url.indexOf("deviceCert.m") < 0) {
				// If the stored value is not a number, the parse throws and the callback receives
				// a null code and json.
				long lastApiTime = Long.parseLong(mPrefs.getString("pref_last_api_time"));
				diffTime = curTime - lastApiTime;
				CLog.i(" diffTime:" + diffTime);
				// session expires 30 minutes after the last api call
				if (lastApiTime + EXPIRE_RETAINED_TIME < curTime) { throw new APIException(CODE_WRONG_SESSION, "expired session"); }
			}

			// Stored before the code is checked, so even a reply with an error code extends the
			// session.
			mPrefs.putString("pref_last_api_time", curTime + "");

			json = new JSONObject(decodeRes);
			code = json.getString("code");
			msg = json.getString("msg");
			if (!CODE_SUCCESS.equals(code)) { throw new APIException(code, msg); }
			CLog.i("API:success");

			if (callback != null) {
				callback.response(code, json);
			}

			res = true;
		} catch (Exception e) {
			CLog.e(e.getMessage());

			// Wrong-session recovery marks the cert pending, runs DeviceCert and, on success,
			// repeats call with the same url, params and callback; on failure the cert's own code
			// is forwarded.
			if (e instanceof APIException && CODE_WRONG_SESSION.equals(((APIException) e).getCode())) {
				PMSUtil.setDeviceCertStatus(mContext, "devicecert_pending");

				// api call after deviceCert
				new DeviceCert(mContext).request(new APICallback() {
					public void response(String code, JSONObject json) {
						try {
							if (CODE_SUCCESS.equals(code)) {
								PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
								call(url, params, callback);
							} else if (callback != null) {
								callback.response(code, json);
							}
						} catch (Exception e) {
							CLog.e(e.getMessage());
						}
					}
				});
			} else {
				// code and json hold only what was parsed before the failure, so an empty result
				// reaches the callback with a null code rather than CODE_NOT_RESPONSE.
				if (callback != null) {
					callback.response(code, json);
				}
			}
		}

		return res;
	}

	/**
	 * Returns as soon as the request is queued; the result arrives later through callback.
	 */
	public synchronized void call(final String url, final JSONObject params, final APICallback callback) throws JSONException {
		CLog.i("API:request=" + url);

		try {

			if (url.equals("collectLog.m")) {
				mbApiState = false;
			} else {
				mbApiState = true;
			}

			if (mbApiState == true) {
				mLogs.date = DateUtil.getNowDateMo();
				mLogs.time = DateUtil.getNowTime();
				mLogs.logFlag = "A";
				// Drops the two-character suffix, e.g. "deviceCert.m" becomes "deviceCert".
				mLogs.api = url.substring(0, url.length() - 2);
				mLogs.param = params.toString();
			}

			if (PhoneState.permissionChecker(mContext, Manifest.permission.READ_PHONE_STATE) == false) {
				throw new APIException(CODE_PERMISSION_DENIED_PHONE_STATE, "permission denied phone state");
			}

			if (PhoneState.getWifiState(mContext) == false && PhoneState.get3GState(mContext) == false) {
				throw new APIException(CODE_CONNECTION_ERROR, "network not available");
			}

			if (!PhoneState.getWifiState(mContext) && !PhoneState.get3GState(mContext)) {
				throw new APIException("908", "network not available");
			}

			if (url == null || "".equals(url)) { throw new APIException(CODE_URL_IS_NULL, "url is null"); }

			final String SERVER_URL = PMSUtil.getServerUrl(mContext);

			CLog.d(" SERVER_URL + url = " + SERVER_URL + url);

			authStatus = PMSUtil.getDeviceCertStatus(mContext);

			CLog.d(" DeviceCert Status -> " + authStatus);
			
			// deviceCert.m and collectLog.m bypass the cert gate; every other url waits for a
			// completed cert and then re-enters call.
			if (!"devicecert_complete".equals(authStatus) && !"deviceCert.m".equals(url) && !"collectLog.m".equals(url)) {
				PMSUtil.setDeviceCertStatus(mContext, "devicecert_progress");

				// api call after deviceCert
				new DeviceCert(mContext).request(new APICallback() {
					public void response(String code, JSONObject json) {
						try {
							if (CODE_SUCCESS.equals(code)) {
								PMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
								call(url, params, callback);
							} else {
								PMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");
								if (callback != null) {
									callback.response(code, json);
								}
							}
						} catch (Exception e) {
							CLog.e(e.getMessage());
						}
					}
				});
			} else {
				if (params == null || "".equals(params.toString())) { throw new APIException(CODE_PARAMS_IS_NULL, "params are null"); }

				CLog.d(" params(json) = " + params.toString());

				// Can throw CODE_SESSION_EXPIRED when appUserId or encKey is missing, which the
				// catch below reports to the callback.
				final String doParams = encrypt(url, params.toString());

				CLog.d(" encryptedParam:" + doParams);
				
				StringRequest request = new StringRequest(Request.Method.POST, SERVER_URL + url, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						proccessResult(url, params, result, callback);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are wrapped as JSON with CODE_CONNECTION_ERROR so they
						// take the same logging and callback path; since that code is not
						// CODE_SUCCESS the callback receives it as a failure.
						try {
							JSONObject json = new JSONObject();

							json.put("code", CODE_CONNECTION_ERROR);
							json.put("msg", error.getMessage());

							proccessResult(url, params, json.toString(), callback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}) {
					// The encrypted payload is sent as a single form field named "d".
					@Override
					protected Map getParams() {
						Map params = new HashMap();
						params.put("d", doParams);

						CLog.d(" params(map):" + params.toString());

						return params;
					}
				};

				request.setShouldCache(false);
				mRequestQueue.add(request);
			}
		} catch (Exception e) {
			// A non-APIException is reported as CODE_CONNECTION_ERROR with the exception's own
			// message.
			String code = null;
			if (e instanceof APIException) {
				code = ((APIException) e).getCode();
			} else {
				code = CODE_CONNECTION_ERROR;
			}

			String msg = null;
			if (e instanceof APIException) {
				msg = ((APIException) e).getMsg();
			} else {
				msg = e.getMessage();
			}

			JSONObject json = new JSONObject();

			json.put("code", code);
			json.put("msg", msg);

			CLog.e(msg);

			if (callback != null) {
				callback.response(code, json);
			}

			// Stops the queue threads started in the constructor.
			mRequestQueue.stop();
		}
	}

	/**
	 * Receives the reply's code and the full parsed JSON, or a JSON holding only code and msg when
	 * the call failed before a reply.
	 */
	public interface APICallback {
		public void response(String code, JSONObject json);
	}
}
