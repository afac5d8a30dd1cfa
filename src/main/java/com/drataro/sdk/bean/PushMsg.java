/*
 * Unpacks a push payload bundle into public string fields, rejecting a null bundle outright;
 * toString prints every field in one line for logging.
 */
package com.drataro.sdk.bean;

import android.os.Bundle;

import com.drataro.sdk.common.PayloadNullException;

/**
 * A push message as PushReceiver puts it into the intent extras.
 */
public class PushMsg {
	public String msgId;
	public String msgType;
	public String notiTitle;
	public String notiMsg;
	public String message;
	public String notiImg;
	public String sound;
	public String data;

	public PushMsg(Bundle extras) {
		if (extras == null) {
			// Fails fast on a null bundle, so every PushMsg that gets built came from a real
			// payload.
			throw new PayloadNullException("push payload is null");
		}
		// The id, type and data travel under the short keys "i", "t" and "d"; any key absent from
		// the bundle leaves its field null rather than empty.
		msgId = extras.getString("i");
		msgType = extras.getString("t");
		notiTitle = extras.getString("notiTitle");
		notiMsg = extras.getString("notiMsg");
		message = extras.getString("message");
		notiImg = extras.getString("notiImg");
		sound = extras.getString("sound");
		data = extras.getString("d");
	}

	@Override
	public String toString() {
		return "PushMsg{msgId=" + msgId + ", msgType=" + msgType + ", notiTitle=" + notiTitle + ", notiMsg=" + notiMsg
				+ ", message=" + message + ", notiImg=" + notiImg + ", sound=" + sound + ", data=" + data + "}";
	}
}
