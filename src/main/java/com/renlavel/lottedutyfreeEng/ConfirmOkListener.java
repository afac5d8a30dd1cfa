/*
 * OK button handler for a JavaScript confirm dialog built by MessageListChromeClient; confirming
 * the JsResult makes the page's confirm() call return true.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final MessageListChromeClient parent;
    final JsResult result;

    ConfirmOkListener(MessageListChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
