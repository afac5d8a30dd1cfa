package com.renlavel.lottedutyfreeEng;

/**
 * Reports storage to the page: "Y" when the permission is granted, "N" when not.
 */
class StoragePermissionRunnable implements Runnable {

	final WebViewActivity activity;

	StoragePermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		String result = "N";
		if ( activity.hasStoragePermission() == true ) {
			result = "Y";
		}
		activity.webView.loadUrl ( "javascript:optChange('stroagePermission','" + result + "')" );
	}
}
