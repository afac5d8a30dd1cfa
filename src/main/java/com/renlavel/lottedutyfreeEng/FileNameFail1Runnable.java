/*
 * Runnable that calls the page's getFileNameInfo JavaScript function with the fixed argument
 * FAIL1.
 */
package com.renlavel.lottedutyfreeEng;

class FileNameFail1Runnable implements Runnable {

    final WebViewActivity activity;

    FileNameFail1Runnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:getFileNameInfo('FAIL1')");
    }
}
