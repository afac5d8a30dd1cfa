/*
 * Receives the reply to the LogoutPms request from WebViewJsBridge.setLogoutPMS and ignores both
 * the code and the content.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

class PmsLogoutCallback implements APICallback {
    final WebViewJsBridge bridge;

    PmsLogoutCallback(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void response(String code, JSONObject content) {
    }
}
