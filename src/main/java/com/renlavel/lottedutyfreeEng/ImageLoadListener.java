/*
 * Callbacks for ImageLoadTask: onLoadStart before the fetch, then either onLoaded with the bitmap
 * or onError.
 */
package com.renlavel.lottedutyfreeEng;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	public void onLoadStart();
	public void onLoaded(Bitmap bitmap);
	public void onError();
}
