package com.drataro.sdk.push.mqtt;

import com.drataro.sdk.common.util.CLog;

import java.util.TimerTask;

/**
 * One-shot task scheduled after an SSL handshake failure to fetch a new sign key.
 */
class UpdateTimeTask extends TimerTask {

	/** Main Service **/
	final MQTTService service;

	/**
	 * Instantiates a new update time task.
	 */
	UpdateTimeTask(MQTTService service) {
		this.service = service;
	}

	@Override
	public void run() {
		CLog.i("UpdateTimeTask!!!");
		// Runs on the Timer thread, not the main thread.
		service.getSSLSignKey();
	}
}
