package com.drataro.sdk.push.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts MQTTService: MQTT.FORCE_START reconnects even when a client exists, any other broadcast
 * starts it with MQTT.START.
 */
public class RestartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null or unknown action falls back to MQTT.START. Only MQTT.FORCE_START passes through
		// unchanged.
		String action = "MQTT.FORCE_START".equals(intent.getAction()) ? "MQTT.FORCE_START" : "MQTT.START";
		context.startService(new Intent(context, MQTTService.class).setAction(action));
	}
}
