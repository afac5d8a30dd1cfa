/*
 * Push API callback that always posts PushRefreshRunnable to reload the WebView on the UI thread.
 * It shows the error dialog when the response code is anything other than 000.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager;

import org.json.JSONObject;

class PushRefreshCallback implements APIManager.APICallback {

    final WebViewActivity activity;

    PushRefreshCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(String code, JSONObject json) {
        activity.runOnUiThread(new PushRefreshRunnable(this));
        if (!code.equals("000")) {
            activity.showPmsErrorDialog();
        }
    }
}
