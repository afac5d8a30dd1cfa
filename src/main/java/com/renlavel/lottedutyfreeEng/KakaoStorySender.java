package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONObject;

/** Posts to KakaoStory: sends a storylink://posting intent, as KakaoLinkSender does for its link. */
public class KakaoStorySender {
	private static String apiVersion = "1.0";
	private static String storyLinkUrl = "storylink://posting";
	private static Charset utf8Charset = Charset.forName("UTF-8");
	private static String utf8Name = utf8Charset.name();

	private String linkUrl;

	public static KakaoStorySender getInstance(Context context) {
		return new KakaoStorySender();
	}

	private KakaoStorySender() {
		this.linkUrl = storyLinkUrl + "?";
	}

	private void appendParam(String key, String value) {
		try {
			// Each value is form-encoded as UTF-8 and followed by '&', so the query grows in call
			// order; for example post "a b" adds post=a+b&.
			this.linkUrl += key + "=" + URLEncoder.encode(value, utf8Name) + "&";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** urlInfo (title, imageurl, type) goes as one JSON parameter after the others. */
	public void sendStoryLink(Activity activity, String post, String appId, String appVer,
			String encoding, Map<String, String> urlInfo) {
		// If any of the four required values is null, this throws before any intent is built.
		// urlInfo alone may be null, and then it is left out.
		if (post == null || appId == null || appVer == null || encoding == null) {
			throw new IllegalArgumentException();
		}
		try {
			if (utf8Charset.equals(Charset.forName(encoding))) {
				post = new String(post.getBytes(encoding), utf8Name);
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		// Resetting to the bare scheme keeps parameters from an earlier call on this instance out
		// of the new link.
		this.linkUrl = storyLinkUrl + "?";
		appendParam("post", post);
		appendParam("appid", appId);
		appendParam("appver", appVer);
		appendParam("apiver", apiVersion);
		if (urlInfo != null) {
			appendParam("urlinfo", new JSONObject(urlInfo).toString());
		}

		activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(this.linkUrl)));
	}
}
