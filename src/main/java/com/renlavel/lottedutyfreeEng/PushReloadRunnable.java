/*
 * UI-thread step for PushResponseCallback that reloads the current page in the callback's activity
 * WebView.
 */
package com.renlavel.lottedutyfreeEng;

class PushReloadRunnable implements Runnable {

    final PushResponseCallback callback;

    PushReloadRunnable(PushResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.webView.reload();
    }
}
