package com.renlavel.lottedutyfreeEng;

/**
 * Sends push data after the user agreed to push messages.
 */
class PushAgreedSendTask implements Runnable {

    final WebViewActivity activity;

    PushAgreedSendTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does the same as PushRefusedSendTask: both only call sendPushData.
        activity.sendPushData();
    }
}
