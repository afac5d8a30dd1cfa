/*
 * Dialog button handler whose only action is to dismiss the clicked dialog; the activity it holds
 * is not touched.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final WebViewActivity activity;

    ConfirmDismissListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
