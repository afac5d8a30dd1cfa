package com.renlavel.lottedutyfreeEng;

/**
 * Always reports storage as "Y" to the page, whatever the check returns.
 */
class StoragePermissionRunnable implements Runnable {

	final WebViewActivity activity;

	StoragePermissionRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {
		if ( activity.hasStoragePermission() == true ) {
		}
		activity.webView.loadUrl ( "javascript:optChange('stroagePermission','Y')" );
	}
}
