/*
 * Calls fetchCloseBanner on a background thread. Once that returns, it hands whatever it returned,
 * unchanged, to showPopupBanner on the UI thread.
 */
package com.renlavel.lottedutyfreeEng;

import android.os.AsyncTask;

class CloseBannerLoadTask extends AsyncTask {

    final WebViewActivity activity;

    CloseBannerLoadTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return activity.fetchCloseBanner();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        activity.showPopupBanner(result);
    }
}
