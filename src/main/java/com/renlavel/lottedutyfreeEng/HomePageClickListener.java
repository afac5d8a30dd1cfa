/*
 * Dialog button handler that first dismisses the dialog and then has the activity run goHome.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class HomePageClickListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    HomePageClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.goHome();
    }
}
