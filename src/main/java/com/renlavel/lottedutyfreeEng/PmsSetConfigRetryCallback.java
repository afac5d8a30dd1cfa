/*
 * Handles the reply to the SetConfig request sent by WebViewJsBridge.setPush; any result other
 * than "000" makes the activity show its error dialog.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

class PmsSetConfigRetryCallback implements APICallback {

    final WebViewJsBridge bridge;

    PmsSetConfigRetryCallback(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void response(String result, JSONObject response) {
        if (!result.equals("000")) {
            bridge.activity.showPmsErrorDialog();
        }
    }
}
