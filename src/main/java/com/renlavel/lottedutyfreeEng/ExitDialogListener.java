/*
 * Handles the button of a push message dialog. When the dialog holds a failure code, the app goes
 * to the background and its process is ended. Otherwise a message with a link part has that link
 * opened, its notification cleared and the push saved before the dialog closes.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ExitDialogListener implements DialogInterface.OnClickListener{

	final C2DMDialog dialog;

	ExitDialogListener(C2DMDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		PendingIntent pendingIntent = null;

		if(dialog.failCode != null){
			dialog.moveTaskToBack(true);
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			// Only a message split into exactly two parts has its second part treated as a URI to
			// open; any other length just closes the dialog.
			if(dialog.messages.length == 2){
				Uri uri = Uri.parse(dialog.messages[1]);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				pendingIntent = PendingIntent.getActivity(dialog, 0,
						intent, PendingIntent.FLAG_ONE_SHOT);

				try {
					pendingIntent.send();	
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}

				try{
					//Noti 삭제
					NotificationManager notificationManager = (NotificationManager)dialog.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(100);
				}catch (Exception e){
					e.printStackTrace();
				}

				dialog.saveRemotePush();
				dialog.finish();
			}else{
				//Uri 없을 때
				dialog.finish();
			}
		}

	}

}
