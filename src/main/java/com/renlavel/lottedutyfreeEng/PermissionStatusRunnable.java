/*
 * Reports three runtime permission states to the page. For call phone, camera and storage it asks
 * the activity's permission check, logs the result, and calls the page's optChange function with
 * that key and 'Y' or 'N'. It loads javascript: URLs into the WebView, so
 * WebViewJsBridge.checkSettingPermission posts it to the UI thread.
 */
package com.renlavel.lottedutyfreeEng;

import android.util.Log;

class PermissionStatusRunnable implements Runnable {

    final WebViewJsBridge bridge;

    PermissionStatusRunnable(WebViewJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // The 'Y' starting values never reach the page, because each check below overwrites them.
        String callResult = "Y";
        String cameraResult = "Y";
        String storageResult = "Y";

        if (bridge.activity.hasCallPhonePermission()) {
            callResult = "Y";
        } else {
            callResult = "N";
        }
        Log.d("appdev", "checkCallPhonePermission = " + callResult);

        bridge.activity.webView.loadUrl("javascript:optChange('phoneCallPermission','" + callResult + "')");

        if (bridge.activity.hasCameraPermission()) {
            cameraResult = "Y";
        } else {
            cameraResult = "N";
        }
        Log.d("appdev", "checkCameraPermission = " + cameraResult);
        bridge.activity.webView.loadUrl("javascript:optChange('cameraPermission','" + cameraResult + "')");

        if (bridge.activity.hasStoragePermission()) {
            storageResult = "Y";
        } else {
            storageResult = "N";
        }
        Log.d("appdev", "checkStoragePermission = " + storageResult);
        bridge.activity.webView.loadUrl("javascript:optChange('stroagePermission','" + storageResult + "')");
    }
}
