/*
 * OK handler for the page confirm dialog built by WebViewChromeClient. Confirming the JsResult
 * makes the page's confirm call return true.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient client;
    final JsResult result;

    JsConfirmOkListener(WebViewChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
