package com.renlavel.lottedutyfreeEng;

/**
 * Sends push data when the app starts.
 */
class StartupRefreshTask implements Runnable {

    final WebViewActivity activity;

    StartupRefreshTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendPushData();
    }
}
