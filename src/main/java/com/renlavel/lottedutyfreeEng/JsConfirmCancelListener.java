/*
 * Cancel handler for the page confirm dialog built by WebViewChromeClient. Cancelling the JsResult
 * makes the page's confirm call return false.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(WebViewChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
