/*
 * Completes an in-app push once its image fetch ends. A loaded bitmap is saved as a PNG in the
 * external pictures directory, named after the last segment of the image URL. TransActivity is
 * then started with the push fields read from the owning PmsPushListener. A load error, or any
 * exception while saving or launching, falls back to onError, which starts the same screen without
 * needing the saved file.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

class PushImageListener implements ImageLoadListener {
	final PmsPushListener listener;
	final Context context;

	PushImageListener(PmsPushListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onError() {
		try {
			Intent transIntent = new Intent(context, TransActivity.class);
			transIntent.putExtra("cd",	"00");
			transIntent.putExtra("title", listener.title);
			transIntent.putExtra("durl", listener.linkUrl);
			// Whenever an image URL is set, mt is "02", even on this path where the image failed
			// to load.
			if(listener.imageUrl!=null){
				transIntent.putExtra("mt",	"02");
			}else{
				transIntent.putExtra("mt",	"01");
			}
			transIntent.putExtra("iurl", listener.imageUrl);
			transIntent.putExtra("msg",	 listener.message);
			transIntent.putExtra("sd", listener.sentDate);
			transIntent.putExtra("_id", listener.messageId);
			PendingIntent pi = PendingIntent.getActivity(context, 0, transIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			pi.send();
		}
		catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		try {
			
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			File imgFile = new File(dir.getAbsolutePath(),listener.imageUrl.substring(listener.imageUrl.lastIndexOf("/")+1));
			// A null bitmap skips the write, but the launch below still happens if a file of that
			// name already exists from an earlier push.
			if(bitmap!=null){
				FileOutputStream fos;
		        fos = new FileOutputStream(imgFile.getAbsolutePath());
				try {
					fos.write(listener.service.toPngBytes(bitmap));
				} finally {
					fos.close();
				}
			}
			
			// If there is neither a new bitmap nor an existing file, nothing is launched and
			// onError is not called.
			if(imgFile.exists()){
				Intent transIntent = new Intent(context, TransActivity.class);
				transIntent.putExtra("cd",	"00");
				transIntent.putExtra("title", listener.title);
				transIntent.putExtra("durl", listener.linkUrl);
				if(listener.imageUrl!=null){
					transIntent.putExtra("mt",	"02");
				}else{
					transIntent.putExtra("mt",	"01");
				}
				transIntent.putExtra("iurl", listener.imageUrl);
				transIntent.putExtra("msg",	 listener.message);
				transIntent.putExtra("sd", listener.sentDate);
				transIntent.putExtra("_id", listener.messageId);
				PendingIntent pi = PendingIntent.getActivity(context, 0, transIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				pi.send();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above, such as a null image URL or storage that is not available, ends
			// here so the message is still shown.
			onError();
		}		
	}

	@Override
	public void onLoadStart() {
	}
}
