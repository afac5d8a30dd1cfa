/*
 * Keeps navigation inside the message-list WebView by loading each URL itself; URLs starting with
 * about:blank are dropped, and returning true stops the system from handling the link.
 */
package com.renlavel.lottedutyfreeEng;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class MessageListWebClient extends WebViewClient {
    final MessageListActivity activity;

    MessageListWebClient(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.debug("msgbox.dev", "MessageListActivity  MyWebClient  shouldOverrideUrlLoading");
        if (!url.startsWith("about:blank")) {
            view.loadUrl(url);
        }

        return true;
    }
}
