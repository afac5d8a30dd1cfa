/*
 * OK button handler for a JavaScript alert dialog built by MessageListChromeClient; confirming the
 * JsResult lets the page's script continue past alert().
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertOkListener implements DialogInterface.OnClickListener {
    final MessageListChromeClient parent;
    final JsResult result;

    AlertOkListener(MessageListChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
