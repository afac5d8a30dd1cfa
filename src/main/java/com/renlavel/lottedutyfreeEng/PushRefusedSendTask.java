package com.renlavel.lottedutyfreeEng;

/**
 * Sends push data after the user refused push messages.
 */
class PushRefusedSendTask implements Runnable {

    final WebViewActivity activity;

    PushRefusedSendTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does the same as PushAgreedSendTask: both only call sendPushData.
        activity.sendPushData();
    }
}
