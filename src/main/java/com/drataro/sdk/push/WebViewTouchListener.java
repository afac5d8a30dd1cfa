/*
 * Any touch on the popup's WebView restores the full countdown, and a non-move touch switches link
 * handling to RedirectWebViewClient.
 */
package com.drataro.sdk.push;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

class WebViewTouchListener implements View.OnTouchListener {

	final PushPopupActivity activity;
	WebViewTouchListener(PushPopupActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.mShowingTime < activity.pushPopupShowingTime) {
			activity.mShowingTime = activity.pushPopupShowingTime;
		}

		// after a non-move touch, links the user follows open outside the popup
		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			((WebView) view).setWebViewClient(new RedirectWebViewClient(this));
		}

		// Returning false lets the WebView still scroll and follow the touch normally.
		return false;
	}
}
