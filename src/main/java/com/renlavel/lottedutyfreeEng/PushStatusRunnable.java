/*
 * Tells the page whether push is on. It reloads the "pref" SharedPreferences into the activity,
 * reads DEVICE_FLAG_KEY (default "N"), and calls the page's showPush with "1" for "Y" and "0" for
 * anything else; WebViewJsBridge.setDevicePush runs it on the UI thread.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;

class PushStatusRunnable implements Runnable {

    final WebViewJsBridge bridge;

    PushStatusRunnable(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        bridge.activity.prefs = bridge.activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String result = "0";

        if ("Y".equals(bridge.activity.prefs.getString(WebViewActivity.DEVICE_FLAG_KEY, "N")))
            result = "1";
        else
            result = "0";

        bridge.activity.webView.loadUrl("javascript:showPush('" + result + "')");
    }
}
