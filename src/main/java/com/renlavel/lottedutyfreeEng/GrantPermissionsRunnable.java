/*
 * Tells the page that phone call, camera and storage permissions are all granted, sending a fixed
 * "Y" for each through optChange without checking them.
 */
package com.renlavel.lottedutyfreeEng;

class GrantPermissionsRunnable implements Runnable {

	final WebViewActivity activity;

	GrantPermissionsRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		activity.webView.loadUrl ( "javascript:optChange('phoneCallPermission','Y')" );
		activity.webView.loadUrl ( "javascript:optChange('cameraPermission','Y')" );
		activity.webView.loadUrl ( "javascript:optChange('stroagePermission','Y')" );
	}
}
