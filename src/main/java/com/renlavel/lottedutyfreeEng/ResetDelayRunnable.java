/*
 * Waits one second and then sets the activity's back press count to zero; an interruption only
 * logs the message and stack, and the count is still reset.
 */
package com.renlavel.lottedutyfreeEng;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

class ResetDelayRunnable implements Runnable {

	final WebViewActivity activity;

	ResetDelayRunnable(WebViewActivity activity){
		this.activity = activity;
	}

	@Override
	public void run () {

		try {
			Thread.sleep ( 1000 * 1 );
		} catch ( InterruptedException e ) {
			AppLog.error ( "kildel", e.getMessage () );
			StackTraceElement[] stack = e.getStackTrace ();
			for ( int i = 0; i < stack.length; ++ i ) {
				AppLog.error ( "kildel", stack [ i ].toString () );
			}
		}

		activity.backPressCount = 0;
	}
}
