/*
 * Dialog button handler that calls checkNetworkAndStart on the activity again; unlike the settings
 * handlers, it does not dismiss the dialog itself.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;

    RetryDialogListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.checkNetworkAndStart();
    }
}
