/*
 * Runnable that calls the page's getFileNameInfo JavaScript function with the fixed argument
 * FAIL2.
 */
package com.renlavel.lottedutyfreeEng;

class FileNameFail2Runnable implements Runnable {

    final WebViewActivity activity;

    FileNameFail2Runnable(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:getFileNameInfo('FAIL2')");
    }
}
