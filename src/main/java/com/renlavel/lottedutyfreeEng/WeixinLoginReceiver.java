/*
 * One-shot receiver registered by WebViewJsBridge.weixinLogin for the WEIXINLOGIN action. On
 * receipt it takes the "weixinLogin" extra, hands it to WeixinLoginUrlRunnable on the UI thread,
 * then unregisters the activity's current receiver and clears that field so the next login can
 * register again.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinLoginReceiver extends BroadcastReceiver {

    final WebViewJsBridge bridge;

    WeixinLoginReceiver(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String weixinUrl = intent.getStringExtra("weixinLogin");
        bridge.activity.runOnUiThread(new WeixinLoginUrlRunnable(WeixinLoginReceiver.this, weixinUrl));
        if (bridge.activity.broadcastReceiver != null) { bridge.activity.unregisterReceiver(bridge.activity.broadcastReceiver); bridge.activity.broadcastReceiver = null; }
    }
}
