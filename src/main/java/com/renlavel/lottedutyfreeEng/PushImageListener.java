package com.renlavel.lottedutyfreeEng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

class PushImageListener implements ImageLoadListener {
	final PmsPushListener owner;
	final Context context;

	PushImageListener(PmsPushListener owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onError() {
		try {
			Intent aIntent = new Intent(context, TransActivity.class);
			aIntent.putExtra("cd",	"00");
			aIntent.putExtra("title", owner.title);
			aIntent.putExtra("durl", owner.linkUrl);
			if(owner.imageUrl!=null){
				aIntent.putExtra("mt",	"02");
			}else{
				aIntent.putExtra("mt",	"01");
			}
			aIntent.putExtra("iurl", owner.imageUrl);
			aIntent.putExtra("msg",	 owner.message);
			aIntent.putExtra("sd", owner.sentDate);
			aIntent.putExtra("_id", owner.messageId);
			PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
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
			File imgFile = new File(dir.getAbsolutePath(),owner.imageUrl.substring(owner.imageUrl.lastIndexOf("/")+1));
			if(bitmap!=null){
				FileOutputStream fos;
		        fos = new FileOutputStream(imgFile.getAbsolutePath());
				try {
					fos.write(owner.service.toPngBytes(bitmap));
				} finally {
					fos.close();
				}
			}
			
			if(imgFile.exists()){
				Intent aIntent = new Intent(context, TransActivity.class);
				aIntent.putExtra("cd",	"00");
				aIntent.putExtra("title", owner.title);
				aIntent.putExtra("durl", owner.linkUrl);
				if(owner.imageUrl!=null){
					aIntent.putExtra("mt",	"02");
				}else{
					aIntent.putExtra("mt",	"01");
				}
				aIntent.putExtra("iurl", owner.imageUrl);
				aIntent.putExtra("msg",	 owner.message);
				aIntent.putExtra("sd", owner.sentDate);
				aIntent.putExtra("_id", owner.messageId);
				PendingIntent pi = PendingIntent.getActivity(context, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				pi.send();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}		
	}

	@Override
	public void onLoadStart() {
	}
}
