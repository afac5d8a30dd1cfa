/*
 * Dialog button handler whose click does nothing here, so any effect comes from the dialog itself.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    NoOpDialogListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
