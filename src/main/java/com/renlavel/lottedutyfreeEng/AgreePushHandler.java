/*
 * Closes the push-consent popup with a cancelled result whenever any message reaches this handler,
 * whatever the message holds.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AgreePushHandler extends Handler {
    final AgreePushPopupActivity activity;

    public AgreePushHandler(AgreePushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage (Message msg) {
        super.handleMessage(msg);

        // The result is set before finish so the caller receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
