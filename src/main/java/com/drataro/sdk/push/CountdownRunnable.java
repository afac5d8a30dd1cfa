/*
 * Lowers the popup's shared mShowingTime by 1000 each second, ignoring interrupts, and finishes
 * the activity once it is zero or below.
 */
package com.drataro.sdk.push;

class CountdownRunnable implements Runnable {

	final PushPopupActivity activity;
	
	CountdownRunnable(PushPopupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while(activity.mShowingTime > 0) {
			
			activity.mShowingTime -= 1000;
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		activity.finish();
	}
}
