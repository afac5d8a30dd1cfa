/*
 * Handles the reply to the LoginPms request sent by WebViewJsBridge.checkSaveUser: it logs the
 * result code, and any code other than "000" makes the activity show its error dialog.
 */
package com.renlavel.lottedutyfreeEng;

import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

class PmsLoginCallback implements APICallback {
    final WebViewJsBridge bridge;

    PmsLoginCallback(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void response(String code, JSONObject content) {
        AppLog.debug("appdev", "LoginPms = " + code);
        if (!code.equals("000")) {
            bridge.activity.showPmsErrorDialog();
        }
    }
}
