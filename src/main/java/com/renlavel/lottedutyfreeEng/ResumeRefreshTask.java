package com.renlavel.lottedutyfreeEng;

/**
 * Sends push data when the app resumes.
 */
class ResumeRefreshTask implements Runnable {

    final WebViewActivity activity;

    ResumeRefreshTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendPushData();
    }
}
