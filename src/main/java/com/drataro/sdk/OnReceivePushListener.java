package com.drataro.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Gets each received push; returning true lets PushReceiver show the notification.
 */
public interface OnReceivePushListener {
	/**
	 * Called once for each received push, with its payload in extras.
	 */
	boolean onReceive(Context context, Bundle extras);
}
