/*
 * APIManager.APICallback bound to the activity; its response method gets the type and the JSON
 * response and leaves both untouched.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager;

import org.json.JSONObject;

class PushApiResponseHandler implements APIManager.APICallback {
    final LotteDutyfreeActivity activity;

    PushApiResponseHandler(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(String type, JSONObject response) {
    }

}
