/*
 * Dialog button handler that marks the app as allowed, closes the dialog, asks ActivityManager to
 * restart this package and then ends its own process.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

class RestartAppListener implements DialogInterface.OnClickListener {

	final WebViewActivity activity;

	RestartAppListener(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.isAppAllowed = true;
		dialog.dismiss();

		ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage ( activity.getPackageName () );

		// 프로세스 강제 종료
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
