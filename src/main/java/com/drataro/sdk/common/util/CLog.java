/*
 * Wraps android.util.Log so that every line goes out under the single tag set by setTagName, while
 * any other tag passed in is folded into the message as a prefix.
 */
package com.drataro.sdk.common.util;

import android.util.Log;

/**
 * SDK log: writes to android.util.Log under one tag; d and i only in debug mode.
 */
public class CLog {
	private static String tagName = "PMS";
	/**
	 * Off by default, so d and i print nothing until setDebugMode(true); e always prints.
	 */
	private static boolean debugMode = false;

	public static void setDebugMode(boolean isDebug) {
		debugMode = isDebug;
	}

	public static void setTagName(String tag) {
		// A null or empty tag keeps the current one.
		if (tag != null && !"".equals(tag)) {
			tagName = tag;
		}
	}

	public static void d(String msg) {
		d(tagName, msg);
	}

	public static void i(String msg) {
		i(tagName, msg);
	}

	public static void e(String msg) {
		e(tagName, msg);
	}

	public static void d(String tag, String msg) {
		if (debugMode) {
			Log.d(tagName, prefix(tag) + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debugMode) {
			Log.i(tagName, prefix(tag) + msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tagName, prefix(tag) + msg);
	}

	private static String prefix(String tag) {
		// With tag "MQTT" and tagName "PMS" a message reads "[MQTT] ping success"; a null tag, or
		// one equal to tagName, adds no prefix.
		return tag == null || tag.equals(tagName) ? "" : "[" + tag + "] ";
	}
}
