/*
 * Handles a dialog button by opening this app's system details settings screen, started for a
 * result under request code 800800.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsRequestListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    AppSettingsRequestListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:"
                            + activity.getPackageName()));
            activity.startActivityForResult(intent, 800800);
        } catch (Exception e) {
            e.printStackTrace();
            Intent i = new Intent(
                    Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            // Unlike AppSettingsOpenListener, the fallback list screen is also started for a
            // result with the same code 800800. The activity's result handling therefore sees that
            // code on either path.
            activity.startActivityForResult(i, 800800);
        }
    }
}
