/*
 * Static helpers for the SDK's settings, which come from two sources: values under the
 * application's manifest meta-data, read through PackageManager, and values in the shared
 * preference file wrapped by Prefs. Each Prefs-backed method opens a fresh Prefs per call. The
 * MQTT flag and the server URL try one source and fall back to the other or to a built-in default.
 * The two HTML helpers share one anchor regex, so the link numbers written by replaceLink line up
 * with the keys returned by getLinkFromHtml.
 */
package com.drataro.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.PowerManager;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.PMS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class PMSUtil implements IPMSConsts {

	/**
	 * A missing key reads as "" from Prefs, which the JSONArray constructor rejects; the exception
	 * is swallowed and the empty array created first is returned, so callers never get null.
	 */
	public static JSONArray arrayFromPrefs(Context ctx, String key) {
		Prefs pref = new Prefs(ctx);
		String stream = pref.getString(key);
		JSONArray array = new JSONArray();
		try {
			array = new JSONArray(stream);
		} catch (Exception e) {
		}
		return array;
	}

	/**
	 * Appends the given value as one new element of the array stored under key and writes the
	 * array back, e.g. stored "[1]" plus 2 becomes "[1,2]". A JSONArray argument is nested rather
	 * than merged. If the stored text is not a JSON array, the exception is swallowed and nothing
	 * is written.
	 */
	@SuppressLint("UseSparseArrays")
	public static void arrayToPrefs(Context ctx, String key, final Object array) {
		Prefs pref = new Prefs(ctx);
		String stream = pref.getString(key);

		try {
			// An unset key reads as "", which needs its own branch because parsing "" throws.
			JSONArray writeArry = "".equals(stream) ? new JSONArray()
					: new JSONArray(stream);
			writeArry.put(array);

			pref.putString(key, writeArry.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * find topActivity
	 * 
	 * @param context
	 * @return package name and class name of the top activity
	 */
	public static String[] findTopActivity(Context context) {
		// Both entries stay null when no task is returned.
		String[] result = new String[2];
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for at most one task means the loop runs zero or one time, filling the result
		// from the most recent task.
		List<ActivityManager.RunningTaskInfo> taskList = activityManager
				.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
			result[0] = taskInfo.topActivity.getPackageName();
			result[1] = taskInfo.topActivity.getClassName();
		}
		return result;
	}

	/**
	 * Prefs-backed getters like this one return "" (or false for booleans) when the key was never
	 * written.
	 */
	public static String getAppUserId(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("pref_app_user_id");
	}

	/**
	 * Only NameNotFoundException is caught, so "" comes back only when the package lookup fails; a
	 * key absent from the meta-data yields null.
	 */
	public static String getApplicationKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (String) ai.metaData.get("PMS_APP_KEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return "";
	}

	public static String getBigNotiContextMsg(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (String) ai.metaData.get("PMS_NOTI_CONTENT");
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return "";
	}

	public static String getCustId(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("cust_id");
	}

	public static String getDeviceCertStatus(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("pref_devicecert_status");
	}

	public static String getEncKey(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("pref_enc_key");
	}

	public static String getGCMProjectId(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("gcm_project_id");
	}

	public static String getGCMToken(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("registration_id");
	}

	/**
	 * Any exception is caught, so a missing key (unboxing null) or a value that is not an Integer
	 * ends in 0 instead of throwing.
	 */
	public static int getIconId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (Integer) ai.metaData.get("PMS_SET_ICON");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return 0;
	}

	public static Boolean getIsGCMPush(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getBoolean("gcm_flag");
	}

	public static int getLargeIconId(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (Integer) ai.metaData.get("PMS_SET_LARGE_ICON");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return 0;
	}

	/**
	 * Returns link targets keyed by 1-based match order. Group 1 takes any run of quote characters
	 * after "=", and \1 requires the same run to close the URL in group 2, which stops at a quote,
	 * ">" or whitespace. E.g. "<a href='x'>A</a><a href=y>B</a>" yields {1="x", 2="y"}. "href"
	 * must follow "<a" with only whitespace between, and "." does not cross line breaks, so other
	 * anchors are skipped.
	 */
	@SuppressLint("UseSparseArrays")
	public static Map getLinkFromHtml(String html) {
		Map<Integer, String> mapUrl = new HashMap<Integer, String>();
		String regex = "<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);
		int i = 1;
		while (m.find()) {
			String url = m.group(2);
			mapUrl.put(i, url);
			i++;
		}
		return mapUrl;
	}

	/**
	 * Manifest meta-data wins; when it is absent or empty, the "Y"/"N" value saved by setMQTTFlag
	 * is used, which is "" if never set. Any exception gives "N".
	 */
	public static String getMQTTFlag(Context context) {
		String result = "";
		try {
			Prefs pref = new Prefs(context);
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = (String) ai.metaData.get("PMS_MQTT_FLAG");
			if (result == null || result.equals("")) {
				result = pref.getString("mqtt_flag");
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = "N";
		}
		return result;
	}

	public static String getMQTTServerKeepAlive(Context context) {
		String result = "";
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 for an absent key, so a missing setting becomes "0"; "400" is
			// returned when the lookup throws.
			result = String.valueOf(ai.metaData.getInt("PMS_MQTT_SERVER_KEEPALIVE"));

			if (result == null || result.equals("")) {
				result = "400"; 
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "400";
		}
		return result;
	}

	public static String getMQTTServerUrl(Context context) {
		String result = "";

		try {
			// Protocol "S" selects the SSL URL key; any other value, including "" when unset,
			// selects the TCP key.
			if (getPrivateProtocol(context).equals("S")) {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				result = (String) ai.metaData.get("PMS_MQTT_SERVER_URL_SSL");
			} else {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				result = (String) ai.metaData.get("PMS_MQTT_SERVER_URL_TCP");
			}

			// A null from a missing key becomes "" here, so callers get "" rather than null.
			if (result == null || result.equals("")) {
				result = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	public static String getNotiBackColor(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (String) ai.metaData.get("PMS_NOTI_BACK");
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return "";
	}

	public static Boolean getPopupActivity(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getBoolean("ispopup_activity");
	}

	public static String getPrivateFlag(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("private_flag");
	}

	public static String getPrivateLogFlag(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("private_log_flag");
	}

	public static String getPrivateProtocol(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("private_protocol");
	}

	public static String getPushPopupActivity(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			return (String) ai.metaData.get("PMS_DEFAULT_POPUP_ACTIVITY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * Uses the URL saved by setServerUrl only when the stored check flag is "Y"; otherwise reads
	 * the manifest meta-data. An empty or null result, or any exception, falls back to the
	 * built-in default URL.
	 */
	public static String getServerUrl(Context context) {
		String result = "";
		try {
			Prefs pref = new Prefs(context);
			boolean isTestServerCheck = "Y".equals(pref
					.getString("pref_api_server_check"));

			if (isTestServerCheck) {
				result = pref.getString("pref_server_url");
			} else {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				result = (String) ai.metaData.get("PMS_API_SERVER_URL");
			}

			if (result == null || result.equals("")) {
				result = "http://203.0.113.10:8092/msg-api/";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "http://203.0.113.10:8092/msg-api/";
		}
		return result;
	}

	public static String getSignPass(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("ssl_sign_pass");
	}

	public static String getSingKey(Context context) {
		Prefs pref = new Prefs(context);
		return pref.getString("ssl_sign_key");
	}

	/**
	 * @param context
	 * @return true if this app's package owns the top activity
	 */
	public static boolean isRunnedApp(Context context) {
		// topActivity[0] is null when no task is found, and equals would then throw.
		String topActivity[] = findTopActivity(context);
		if (topActivity[0].equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Any failure reading the power state yields false. PMS.clear() in the finally block runs on
	 * every exit, after the return value has been computed.
	 */
	public static boolean isScreenOn(Context context) {
		try {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			return pm.isScreenOn();
		} catch (Exception e) {
			return false;
		} finally {
			PMS.clear();
		}
	}

	public static String replaceLink(String html) {
		StringBuffer buffer = new StringBuffer();
		String regex = "<a\\s*href\\s*=\\s*([\"']*)([^\"'>\\s]+)\\1(.*?)>(.*?)</a>";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(html);
		int i = 1;
		while (m.find()) {
			String url = m.group(0);
			String replace_url = url.replace(m.group(2), "click://" + i);
			// quoteReplacement keeps any "$" or "\" in the anchor from being read as a group
			// reference by appendReplacement.
			m.appendReplacement(buffer, Matcher.quoteReplacement(replace_url));
			i++;
		}
		// Copies the text after the last anchor; with no matches the whole input comes back
		// unchanged.
		m.appendTail(buffer);
		return buffer.toString();
	}

	public static void setAppUserId(Context context, String user_id) {
		Prefs pref = new Prefs(context);
		pref.putString("pref_app_user_id", user_id);
	}

	public static void setCustId(Context context, String custId) {
		Prefs pref = new Prefs(context);
		pref.putString("cust_id", custId);

	}

	public static void setDeviceCertStatus(Context context, String flag) {
		Prefs pref = new Prefs(context);
		pref.putString("pref_devicecert_status", flag);

	}

	public static void setEncKey(Context context, String key) {
		Prefs pref = new Prefs(context);
		pref.putString("pref_enc_key", key);
	}

	public static void setGCMProjectId(Context context, String projectId) {
		Prefs pref = new Prefs(context);
		pref.putString("gcm_project_id", projectId);
	}

	public static void setGCMToken(Context context, String regid) {
		Prefs pref = new Prefs(context);
		pref.putString("registration_id", regid);

	}

	public static void setIsGCMPush(Context context, Boolean flag) {
		Prefs pref = new Prefs(context);
		pref.putBoolean("gcm_flag", flag);
	}

	/**
	 * Stored as "Y"/"N" text, which getMQTTFlag reads back as its fallback.
	 */
	public static void setMQTTFlag(Context context, boolean flag) {
		Prefs pref = new Prefs(context);
		pref.putString("mqtt_flag", flag?"Y":"N");
	}

	public static void setPopupActivity(Context context, Boolean isPopup) {
		Prefs pref = new Prefs(context);
		pref.putBoolean("ispopup_activity", isPopup);
	}

	/**
	 * Stores the URL only; getServerUrl ignores it unless "pref_api_server_check" holds "Y".
	 */
	public static void setServerUrl(Context context, String url) {
		Prefs pref = new Prefs(context);
		pref.putString("pref_server_url", url);
	}

}
