/*
 * Dialog button handler that closes the dialog, asks ActivityManager to restart this app's
 * package, and then kills the current process by its own pid, so pressing the button ends the
 * running app.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

class RestartAppDialogListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;

    RestartAppDialogListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        ((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(activity.getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
