package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoLinkSender {
	private static KakaoLinkSender instance = null;
	private static String apiVersion = "2.0";
	private static String kakaoLinkUrl = "kakaolink://sendurl";
	private static Charset utf8Charset = Charset.forName("UTF-8");
	private static String utf8Name = utf8Charset.name();

	private String linkUrl;
	private Context context;

	/**
	 * Returns the stored instance when one is set, otherwise a new sender built on this context.
	 */
	public static KakaoLinkSender getInstance(Context context) {
		return instance != null ? instance : new KakaoLinkSender(context);
	}

	private KakaoLinkSender(Context context) {
		this.context = context;
		this.linkUrl = this.baseUrl();
	}

	private void startSendIntent(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(url));
		activity.startActivity(intent);
	}

	private void appendParam(String key, String value) {
		try {
			value = URLEncoder.encode(value, utf8Name);
			this.linkUrl += key + "=" + value + "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each element must be a Map with String keys, or the cast fails. Its entries become one JSON
	 * object, and these objects form the array under metainfo. A list holding one map {os=android}
	 * appends %7B%22metainfo%22%3A%5B%7B%22os%22%3A%22android%22%7D%5D%7D, with no trailing &.
	 */
	private void appendMetaInfo(ArrayList jsonList) {
		this.linkUrl += "metainfo=";

		JSONObject root = new JSONObject();

		JSONArray metainfoArray = new JSONArray();

		try {
			for (Object obj : jsonList) {
				JSONObject data = new JSONObject();
				Map map = (Map) obj;

				Set<String> keyset = map.keySet();

				for (String key : keyset) {

					data.put(key, map.get(key));
				}

				metainfoArray.put(data);
			}
			root.put("metainfo", metainfoArray);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		try {
			String jsonStr = URLEncoder.encode(root.toString(), utf8Name);
			this.linkUrl += jsonStr;
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}

	private boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private String baseUrl() {
		return kakaoLinkUrl + "?";
	}

	/**
	 * Any null, empty or whitespace-only argument throws IllegalArgumentException before linkUrl
	 * is touched.
	 */
	public void sendLink(Activity activity, String url, String msg, String appId,
			String appVer, String encoding) {
		if (this.isBlank(url) || this.isBlank(msg) || this.isBlank(appId)
				|| this.isBlank(appVer) || this.isBlank(encoding)) {
			throw new IllegalArgumentException();
		}

		try {
			// msg is re-decoded through its bytes only when encoding names UTF-8. An unknown
			// charset name makes Charset.forName throw an unchecked exception that this catch does
			// not take, so it leaves the method.
			if (utf8Charset.equals(Charset.forName(encoding))) {
				msg = new String(msg.getBytes(encoding), utf8Name);
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		// Resetting to the base discards parameters left from an earlier send on this shared
		// instance.
		this.linkUrl = this.baseUrl();
		appendParam("url", url);
		appendParam("msg", msg);
		appendParam("apiver", apiVersion);
		appendParam("appid", appId);
		appendParam("appver", appVer);
		appendParam("type", "link");

		// startActivity throws ActivityNotFoundException when nothing handles the intent, which
		// isKakaoLinkAvailable can test for beforehand.
		this.startSendIntent(activity, this.linkUrl);
	}

	public void sendAppLink(Activity activity, String url, String msg, String appId,
			String appVer, String appName, String encoding, ArrayList metaInfo) {
		if (this.isBlank(url) || this.isBlank(msg) || this.isBlank(appId)
				|| this.isBlank(appVer) || this.isBlank(appName) || this.isBlank(encoding)) {
			throw new IllegalArgumentException();
		}

		try {
			if (utf8Charset.equals(Charset.forName(encoding))) {
				msg = new String(msg.getBytes(encoding), utf8Name);
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		this.linkUrl = this.baseUrl();
		appendParam("url", url);
		appendParam("msg", msg);
		appendParam("apiver", apiVersion);
		appendParam("appid", appId);
		appendParam("appver", appVer);
		appendParam("appname", appName);
		appendParam("type", "app");
		// metainfo goes last because it is appended without the trailing & that appendParam adds;
		// metaInfo itself gets no blank check.
		appendMetaInfo(metaInfo);

		this.startSendIntent(activity, this.linkUrl);
	}

	public boolean isKakaoLinkAvailable() {
		Uri uri = Uri.parse(kakaoLinkUrl);
		Intent testIntent = new Intent(Intent.ACTION_SEND, uri);
		PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the ones
		// startActivity can reach with this implicit intent.
		List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);

		return list != null && list.size() > 0;
	}
}
