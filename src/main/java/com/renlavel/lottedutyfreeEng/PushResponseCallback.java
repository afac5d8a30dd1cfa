/*
 * Push API callback that reloads the WebView on the UI thread only when customerId is longer than
 * one character. It shows the error dialog for any code other than 000.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager;

import org.json.JSONObject;

class PushResponseCallback implements APIManager.APICallback {

    final WebViewActivity activity;

    PushResponseCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(String code, JSONObject json) {
        // The two checks are independent: with a long enough customerId and a failing code, both
        // the reload and the error dialog happen.
        if (activity.customerId.length() > 1) {
            activity.runOnUiThread(new PushReloadRunnable(this));
        }
        if (!code.equals("000")) {
            activity.showPmsErrorDialog();
        }
    }
}
