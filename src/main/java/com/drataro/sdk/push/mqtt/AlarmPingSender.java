/*
 * Paho calls init first, then start, schedule after network activity, and stop at the end. start
 * registers a receiver for an action carrying the client id and arms the first alarm. Each alarm
 * takes a wake lock and asks ClientComms for a ping, and the ping's success or failure callback
 * releases the lock.
 */
package com.drataro.sdk.push.mqtt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;

import com.drataro.sdk.common.util.CLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * Sends Paho's keep-alive pings from AlarmManager alarms, so they also go out while the CPU sleeps;
 * a wake lock is held from the alarm until the ping is answered.
 */
class AlarmPingSender implements MqttPingSender {
	private static final String TAG = "MQTT";

	private final MQTTService service;
	/**
	 * Set in init and read by start, clientId and the receiver, so init must run before start.
	 */
	private ClientComms comms;
	private BroadcastReceiver alarmReceiver;
	private PendingIntent pendingIntent;
	/**
	 * Set in start and cleared in stop; volatile makes the newest value visible to whichever
	 * thread calls stop.
	 */
	private volatile boolean started = false;

	AlarmPingSender(MQTTService service) {
		this.service = service;
	}

	@Override
	public void init(ClientComms comms) {
		this.comms = comms;
	}

	private String clientId() {
		return comms.getClient().getClientId();
	}

	@Override
	public void start() {
		// Putting the client id in the action keeps the alarms of different clients apart.
		String action = MQTTService.PING_SENDER + clientId();
		alarmReceiver = new AlarmReceiver();
		service.registerReceiver(alarmReceiver, new IntentFilter(action));
		// Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per action, and
		// setPackage keeps the broadcast inside this app.
		pendingIntent = PendingIntent.getBroadcast(service, 0, new Intent(action).setPackage(service.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The first ping falls due one keep-alive interval after start.
		schedule(comms.getKeepAlive());
		started = true;
	}

	@Override
	public void stop() {
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		if (pendingIntent != null) {
			// The alarm is cancelled before the receiver goes away, so no later alarm fires into
			// an unregistered action.
			alarmManager.cancel(pendingIntent);
		}
		if (started) {
			started = false;
			try {
				// IllegalArgumentException means the receiver was not registered; it is ignored so
				// that stop can safely run twice.
				service.unregisterReceiver(alarmReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	public void schedule(long delayInMilliseconds) {
		// elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes,
		// matching ELAPSED_REALTIME_WAKEUP; a 60000 ms delay fires the alarm 60 seconds from now.
		long next = SystemClock.elapsedRealtime() + delayInMilliseconds;
		CLog.d(TAG, "schedule next ping in " + delayInMilliseconds + "ms");
		AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// set replaces any earlier alarm for the same PendingIntent, so only the latest schedule
		// stands.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pendingIntent);
	}

	class AlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running with the screen off until the ping
			// callbacks run.
			final PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					MQTTService.PING_WAKELOCK + clientId());
			// Acquired without a timeout, so it is held until one of the releases below runs.
			wakelock.acquire();
			// Both listeners release the lock, so a ping leaves no lock held whether it succeeds
			// or fails.
			IMqttToken token = comms.checkForActivity(new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken asyncActionToken) {
					CLog.d(TAG, "ping success");
					wakelock.release();
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
					CLog.e(TAG, "ping failed: " + exception);
					wakelock.release();
				}
			});
			// nothing to send yet: no callback will come
			if (token == null && wakelock.isHeld()) {
				wakelock.release();
			}
		}
	}
}
