/*
 * Receives the result of one image load in the sequential chain that VersionCheckManager runs. A
 * loaded bitmap is saved as a PNG in the app's external pictures directory. Whether the load
 * succeeded or failed, the listener then asks the owner to continue with the next URL in its
 * imageUrls list, so each image is requested only after the previous one is done.
 */
package com.renlavel.lottedutyfreeEng;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageDownloadListener implements ImageLoadListener {
	final VersionCheckManager owner;
	final int index;
	final int total;
	final String url;

	ImageDownloadListener(VersionCheckManager owner, int index, int total, String url) {
		this.owner = owner;
		this.index = index;
		this.total = total;
		this.url = url;
	}

	@Override
	public void onError() {
		// Advances only when a later URL exists; with total 3, indexes 0 and 1 continue the chain
		// and index 2 ends it.
		if(index < total-1){
			owner.downloadImageChain(owner.imageUrls.get(index+1), index+1, total);
		}
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		FileOutputStream fos = null;
		
		try {
			File dir = owner.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// The file is named after the text following the last "/", so "a/b/c.png" is stored as
			// "c.png"; downloadImageChain checks the same name to skip images already saved.
			File imgFile = new File(dir.getAbsolutePath(),url.substring(url.lastIndexOf("/")+1));
			
	        fos = new FileOutputStream(imgFile.getAbsolutePath());
	        fos.write(owner.toPngBytes(bitmap));
	        fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {	
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
		
		if(index < total-1){
			owner.downloadImageChain(owner.imageUrls.get(index+1), index+1, total);
		}				
		
	}

	@Override
	public void onLoadStart() {
	}
}
