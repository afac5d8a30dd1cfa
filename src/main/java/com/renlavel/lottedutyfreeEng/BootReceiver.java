/*
 * Handles the boot-completed broadcast by creating a RestartAlarmLocationListener and calling its
 * registerRestartAlarm with true, so that alarm is set up again after a restart; any other action
 * is ignored.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

/**
 * 부팅시 GPS 리스너 재 등록
 */
public class BootReceiver extends BroadcastReceiver {
	private SharedPreferences prefs;
	private RestartAlarmLocationListener gpsManager;
	private String gpsSetting;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the boot action gets through; getAction is called on the intent with no null check
		// first.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// GPS 서비스 재등록
			gpsManager = new RestartAlarmLocationListener();
			
			prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			gpsSetting = prefs.getString("GPSSetTing", "");
			AppLog.debug("twice", "BootReceiver  onReceive");
			gpsManager.registerRestartAlarm(context, true);
		}
	}
}
