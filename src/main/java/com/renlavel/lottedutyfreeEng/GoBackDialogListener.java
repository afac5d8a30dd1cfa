/*
 * Dialog button handler that moves the activity's WebView back one entry in its history.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class GoBackDialogListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    GoBackDialogListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.webView.goBack();
    }
}
