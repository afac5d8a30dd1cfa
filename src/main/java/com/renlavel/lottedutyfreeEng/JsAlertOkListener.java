package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK on the alert dialog; confirms the result so the page's alert() returns.
 */
class JsAlertOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient outer;
    final JsResult result;

    JsAlertOkListener(WebViewChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
