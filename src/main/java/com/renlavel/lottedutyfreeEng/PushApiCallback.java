/*
 * Implements APIManager.APICallback for the activity; response receives a type string and a JSON
 * object, and its body performs no work on them.
 */
package com.renlavel.lottedutyfreeEng;

import com.drataro.sdk.api.APIManager;

import org.json.JSONObject;

class PushApiCallback implements APIManager.APICallback {
    final LotteDutyfreeActivity activity;

    PushApiCallback(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(final String type, final JSONObject returnCode) {
    }
}
