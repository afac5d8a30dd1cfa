/*
 * Dialog button handler that dismisses the dialog and opens this app's system settings page,
 * falling back to the general application list if that screen cannot be launched.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AppSettingsDialogListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;

    AppSettingsDialogListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();

        try {
            // The package: URI selects this app's own details screen, and request code 500 lets
            // the activity recognise the return.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri .parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 500);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the first launch falls back to the application list, using the
            // same request code.
            final Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            activity.startActivityForResult(intent, 500);
        }
    }
}
