/*
 * Ignores the broadcast when the "c2dmSetTing" preference is "N". Otherwise, if NotificationHelper
 * reports this package as not running, it starts the app's activity in a new task with the
 * broadcast's extras. When the app is already running it does nothing.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.renlavel.lottedutyfreeEng.notify.NotificationHelper;

public class PushNotiReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("onReceive");

		// 푸시 수신 설정이 "N"이면 무시
		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Any value other than exactly "N", including the missing-key default "", lets the
		// broadcast through.
		if (prefs.getString("c2dmSetTing", "").equals("N"))
			return;

		String packageName = "com.renlavel.lottedutyfreeEng";

		// 앱이 실행되지 않은 상태면 실행하게 함
		if (!NotificationHelper.isAppRunning(context, packageName)) {
			Intent launchIntent = new Intent(context, LotteDutyfreeActivity.class);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The push extras are forwarded unchanged so the launched activity can read the
			// message.
			launchIntent.putExtras(intent.getExtras());
			context.startActivity(launchIntent);
		}
	}
}
