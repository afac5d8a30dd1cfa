/*
 * Runs on the UI thread to load the URL from the login broadcast into the activity's WebView. An
 * empty URL loads nothing, and the URL must not be null because length() is called on it.
 */
package com.renlavel.lottedutyfreeEng;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class WeixinLoginUrlRunnable implements Runnable {
    final WeixinLoginReceiver receiver;
    final String url;

    WeixinLoginUrlRunnable(WeixinLoginReceiver receiver, String url) {
        this.receiver = receiver;
        this.url = url;
    }

    @Override
    public void run() {
        AppLog.debug("appdev", "WeixinBrocastingReceiver");
        if (url.length() > 0)
            receiver.bridge.activity.webView.loadUrl(url);
    }
}
