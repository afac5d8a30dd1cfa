/*
 * UI-thread step for PushRefreshCallback that reloads the current page in the callback's activity
 * WebView.
 */
package com.renlavel.lottedutyfreeEng;

class PushRefreshRunnable implements Runnable {

    final PushRefreshCallback callback;

    PushRefreshRunnable(PushRefreshCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.webView.reload();
    }
}
