/*
 * Dialog button handler that closes the dialog and then ends the main activity, whichever button
 * it is attached to.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;

    FinishDialogListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
