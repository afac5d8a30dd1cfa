/*
 * Cancel button handler for a JavaScript confirm dialog built by MessageListChromeClient;
 * cancelling the JsResult makes the page's confirm() call return false.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final MessageListChromeClient parent;
    final JsResult result;

    ConfirmCancelListener(MessageListChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
