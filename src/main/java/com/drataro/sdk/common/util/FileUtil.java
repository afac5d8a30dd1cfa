/*
 * Writes one line per connection event: a time stamp, the event name looked up from its code, then
 * each extra argument separated by spaces, appended to a file that grows with every call.
 */
package com.drataro.sdk.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends MQTT connection events to a text log in the app's files directory.
 */
public class FileUtil {
	public static final String CONNECT_LOG = "pms_connect.log";

	private static String event(int code) {
		switch (code) {
		case 1: return "connected";
		case 2: return "lost";
		case 3: return "retry";
		case 6: return "disconnected";
		// Codes without a name still get logged; for example 4 is written as "event4".
		default: return "event" + code;
		}
	}

	public void getConnectLogUtil(Context context, int code, Object... args) {
		StringBuilder line = new StringBuilder(DateUtil.getNowDate()).append(' ').append(event(code));
		for (Object a : args) {
			line.append(' ').append(a);
		}
		FileWriter w = null;
		try {
			// The second argument true opens the file in append mode, so earlier lines are kept;
			// the file lives under getFilesDir() and is created on its first write.
			w = new FileWriter(new File(context.getFilesDir(), CONNECT_LOG), true);
			w.write(line.append('\n').toString());
		} catch (IOException e) {
			// A write failure is only logged, so callers never see an exception.
			CLog.e("getConnectLogUtil:" + e.getMessage());
		} finally {
			try {
				if (w != null) {
					w.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
