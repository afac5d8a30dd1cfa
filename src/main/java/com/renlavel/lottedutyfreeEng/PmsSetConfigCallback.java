/*
 * Receives the reply to the SetConfig request made by WebViewJsBridge.checkSaveUser and discards
 * it, so nothing is shown on failure.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

class PmsSetConfigCallback implements APICallback {

    final WebViewJsBridge bridge;

    PmsSetConfigCallback(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void response(String result, JSONObject response) {
    }
}
