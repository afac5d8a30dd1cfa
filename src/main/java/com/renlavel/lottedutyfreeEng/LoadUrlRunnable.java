/*
 * Runnable that loads the URL given at construction into the activity's WebView when it runs.
 */
package com.renlavel.lottedutyfreeEng;

class LoadUrlRunnable implements Runnable {

    final WebViewActivity activity;
    final String url;

    LoadUrlRunnable(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.webView.loadUrl(url);
    }
}
