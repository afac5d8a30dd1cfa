/*
 * Main-thread handler for the message list activity that acts on codes posted by
 * MessageListJsInterface: 1 from close() finishes the activity, and 2 from goHome() opens the home
 * page in WebViewActivity and then finishes. Other codes do nothing.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class MessageListHandler extends Handler {
    final MessageListActivity activity;

    MessageListHandler(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            {
                AppLog.debug("msgbox.dev", "MessageListActivity  mHandler  case1");
                activity.finish();
                break;
            }
            case 2: {
                AppLog.debug("msgbox.dev", "MessageListActivity  mHandler  case2");
                // The home URL gets AppConfig.getQuerySuffix(true) appended; it is saved as
                // direct_url and isAlreadyStart is cleared, and commit writes both before the
                // activity starts.
                String strUrl = "http://m.shop.example/handler/Index-Start?tracking=TAP_home" + AppConfig.getQuerySuffix(true);
                Intent homeIntent = new Intent(activity, WebViewActivity.class);
                homeIntent.putExtra("url", strUrl);
                // CLEAR_TOP with SINGLE_TOP reuses a running WebViewActivity and removes
                // activities above it instead of stacking a new one.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.prefsEditor.putString("isAlreadyStart", "");
                activity.prefsEditor.putString("direct_url", strUrl);
                activity.prefsEditor.commit();
                activity.startActivity(homeIntent);
                activity.finish();
                break;
            }
        }
    }
}
