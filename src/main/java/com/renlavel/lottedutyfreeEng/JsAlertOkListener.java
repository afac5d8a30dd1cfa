/*
 * OK handler for the page alert dialog built by WebViewChromeClient. Confirming the JsResult lets
 * the page's waiting alert call return.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient client;
    final JsResult result;

    JsAlertOkListener(WebViewChromeClient client, JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
