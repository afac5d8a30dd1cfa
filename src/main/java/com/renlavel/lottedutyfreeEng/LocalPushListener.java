/*
 * DownloadListener bound to a LocalPushReceiver; it ignores timeouts, and onResult reads the
 * receiver's gpsSetting, returning early unless it equals "Y".
 */
package com.renlavel.lottedutyfreeEng;

class LocalPushListener implements DownloadListener {
    final LocalPushReceiver receiver;

    LocalPushListener(LocalPushReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onTimeout() {
        // Ignored
    }

    @Override
    public void onResult(DownloadResult result) {
        if(!this.receiver.gpsSetting.equals("Y")) {
            return;
        }
    }
}
