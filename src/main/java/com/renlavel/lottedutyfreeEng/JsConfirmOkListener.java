package com.renlavel.lottedutyfreeEng;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK on the confirm dialog; the page's confirm() returns true.
 */
class JsConfirmOkListener implements DialogInterface.OnClickListener {

    final WebViewChromeClient outer;
    final JsResult result;

    JsConfirmOkListener(WebViewChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
