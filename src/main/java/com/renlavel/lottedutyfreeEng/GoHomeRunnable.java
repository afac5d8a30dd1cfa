/*
 * Loads the shop's start page, with its tracking query plus the suffix from
 * AppConfig.getQuerySuffix(false), into the activity's WebView, then posts message 1 to the
 * activity's uiHandler.
 */
package com.renlavel.lottedutyfreeEng;

import android.os.Message;

class GoHomeRunnable implements Runnable {
    final WebViewJsBridge bridge;

    GoHomeRunnable(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        String querySuffix = AppConfig.getQuerySuffix(false);
        bridge.activity.webView.loadUrl("http://m.shop.example/handler/Index-Start?tracking=TAP_home" + querySuffix);
        Message msg = Message.obtain(bridge.activity.uiHandler, 1);
        bridge.activity.uiHandler.sendMessage(msg);
    }
}
