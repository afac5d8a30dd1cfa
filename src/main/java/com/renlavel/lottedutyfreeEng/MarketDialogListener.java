/*
 * Handles the buttons of a dialog offering the app's store page: positive opens the store listing,
 * negative dismisses and then either shows the update dialog or continues with push registration
 * depending on mode. Any other button code is ignored and leaves the dialog open.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketDialogListener implements DialogInterface.OnClickListener {
    final LotteDutyfreeActivity activity;
    final Context context;
    final String mode;

    MarketDialogListener(LotteDutyfreeActivity activity, Context context, String mode) {
        this.activity = activity;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renlavel.lottedutyfreeEng"));
            context.startActivity(intent);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();

            // Only the exact mode MA chains to showUpdateDialog; any other value, including an
            // empty string, goes straight to registerPush(false).
            if (mode.equals("MA")) {
                activity.showUpdateDialog(context);
            } else {
                activity.registerPush(false);
            }
        }
    }
}
