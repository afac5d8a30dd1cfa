package com.renlavel.lottedutyfreeEng;

/**
 * Reports camera to the page: "Y" when the permission is granted, "N" when not.
 */
class CameraPermissionRunnable implements Runnable {

	final WebViewActivity activity;

	CameraPermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		String result = "N";
		if ( activity.hasCameraPermission() == true ) {
			result = "Y";
		}
		activity.webView.loadUrl ( "javascript:optChange('cameraPermission','" + result + "')" );
	}
}
