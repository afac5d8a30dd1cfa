/*
 * Handles a dialog button by opening this app's system details settings screen, with request code
 * 33339. If that screen cannot be started, it falls back to the system list of all applications.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsOpenListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    AppSettingsOpenListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:"
                            + activity.getPackageName()));
            activity.startActivityForResult(intent, 33339);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback list is started with plain startActivity and no request code, so,
            // unlike the first path, no result comes back to the activity.
            Intent i = new Intent(
                    Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivity(i);
        }
    }
}
