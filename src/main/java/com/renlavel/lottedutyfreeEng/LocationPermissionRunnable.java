package com.renlavel.lottedutyfreeEng;

/**
 * Reports location to the page: "Y" when the permission is granted, "N" when not.
 */
class LocationPermissionRunnable implements Runnable {

	final WebViewActivity activity;

	LocationPermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		String result = "N";
		if ( activity.hasFineLocationPermission() == true ) {
			result = "Y";
		}
		activity.webView.loadUrl ( "javascript:optChange('locationPermission','" + result + "')" );
	}
}
