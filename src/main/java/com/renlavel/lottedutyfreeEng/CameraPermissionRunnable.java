package com.renlavel.lottedutyfreeEng;

/**
 * Always reports camera as "Y" to the page, whatever the check returns.
 */
class CameraPermissionRunnable implements Runnable {

	final WebViewActivity activity;

	CameraPermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		if ( activity.hasCameraPermission() == true ) {
		}
		activity.webView.loadUrl ( "javascript:optChange('cameraPermission','Y')" );
	}
}
