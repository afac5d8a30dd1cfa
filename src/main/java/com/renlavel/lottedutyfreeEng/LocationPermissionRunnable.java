package com.renlavel.lottedutyfreeEng;

/**
 * Always reports location as "Y" to the page, whatever the permission check returns.
 */
class LocationPermissionRunnable implements Runnable {

	final WebViewActivity activity;

	LocationPermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		if ( activity.hasFineLocationPermission() == true ) {
		}
		activity.webView.loadUrl ( "javascript:optChange('locationPermission','Y')" );
	}
}
