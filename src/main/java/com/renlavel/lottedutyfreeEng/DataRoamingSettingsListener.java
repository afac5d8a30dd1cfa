/*
 * Dialog button handler that closes the dialog, opens the system data roaming settings screen as a
 * new task, and then finishes the activity that owns the dialog.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class DataRoamingSettingsListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;

    DataRoamingSettingsListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
