/*
 * Hides the task's image view with GONE, so it also stops taking layout space.
 */
package com.renlavel.lottedutyfreeEng;

import android.view.View;

class HideViewRunnable implements Runnable {

	final HideViewTask task;

	HideViewRunnable(HideViewTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.view.setVisibility(View.GONE);
	}
	
}
