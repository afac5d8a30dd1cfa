/*
 * Callbacks that IniDownloadTask calls on the main thread: onTimeout after a failed download,
 * onResult otherwise.
 */
package com.renlavel.lottedutyfreeEng;

public interface DownloadListener {
	public void onTimeout();
	public void onResult(DownloadResult result);
}
