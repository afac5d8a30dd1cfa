/*
 * Receives the outcome of an asynchronous download and decides how start-up continues. A timeout
 * and result code 7 mark the version file as failed, any code other than 0 and 7 marks it as not
 * failed, and code 0 instead shows a confirm dialog with the result's message and detail. Every
 * path except code 0 then takes the same version-dependent next step.
 */
package com.renlavel.lottedutyfreeEng;

import android.os.Build;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class LotteAsyncListener implements DownloadListener {
    final LotteDutyfreeActivity activity;

    LotteAsyncListener(LotteDutyfreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        AppLog.verbose("LotteDutyfreeActivity", "**** GHLotteDutyfreeActivity -> onAsyncError");
        
        activity.app.setVersionFileFailed(true);
        // On Android 6.0 and later the flow goes through checkCallPermission; earlier versions
        // have no runtime permissions, so device certification and push registration are requested
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.checkCallPermission(false);
        } else {
            activity.requestDeviceCert();
            activity.registerPush(false);
        }
    }

    @Override
    public void onResult(DownloadResult result) {
        AppLog.verbose("LotteDutyfreeActivity", "**** GHLotteDutyfreeActivity -> onAsyncComplete");

        switch (result.getCode()) {
            case 0:
                activity.showConfirmDialog(activity.context, result.getMessage(), result.getDetail());
                break;
            case 7:
                activity.app.setVersionFileFailed(true);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.checkCallPermission(false);
                } else {
                    activity.requestDeviceCert();
                    activity.registerPush(false);
                }
                break;
            default:
                activity.app.setVersionFileFailed(false);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.checkCallPermission(false);
                } else {
                    activity.requestDeviceCert();
                    activity.registerPush(false);
                }
                break;
        }
    }
}
