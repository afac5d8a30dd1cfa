/*
 * OK handler for the push dialog: it calls saveRemotePush on the dialog activity and only then
 * finishes it, so the save runs before the screen closes.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class C2DMDialogOkListener implements DialogInterface.OnClickListener {

    final C2DMDialog activity;

    C2DMDialogOkListener(C2DMDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveRemotePush();
        activity.finish();
    }
}
