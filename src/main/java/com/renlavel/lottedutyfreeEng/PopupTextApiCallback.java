/*
 * API callback for PopupActivity that does nothing with a response, since the response method's
 * body is empty.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager.APICallback;

import org.json.JSONObject;

class PopupTextApiCallback implements APICallback {
    final PopupActivity activity;

    PopupTextApiCallback(PopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(String type, JSONObject resultObj) {
        
    }
}
