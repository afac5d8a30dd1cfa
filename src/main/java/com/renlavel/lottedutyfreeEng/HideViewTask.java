/*
 * May run off the UI thread; it hands the hiding of its image view to the activity's UI thread
 * through HideViewRunnable.
 */
package com.renlavel.lottedutyfreeEng;

import android.widget.ImageView;

class HideViewTask implements Runnable {

	final WebViewActivity activity;
	final ImageView view;

	HideViewTask(WebViewActivity activity, ImageView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new HideViewRunnable(this));
	}
	
}
