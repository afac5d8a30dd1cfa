/*
 * Handles an incoming push for the push SDK. Unless the stored consent is "N", it reads the
 * message fields from the bundle, checks the link, stores a pipe-joined copy through the service
 * and records the receive time. If the app is running, the message is shown by starting
 * TransActivity, either directly or after PushImageListener, which reads this object's fields, has
 * fetched the image. Otherwise a system notification is posted that opens PopupActivity. onReceive
 * returns true only on the in-app path.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import com.renlavel.lottedutyfreeEng.notify.NotificationHelper;
import com.drataro.sdk.OnReceivePushListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/*** 푸쉬메세지를 수신하면 앱 실행 여부를 판별하여 메세지, 텍스트, 이미지를 화면에 띄워주는 메소드가 포함되어있습니다.*/
class PmsPushListener implements OnReceivePushListener {

		final GCMIntentService service;
		final String pushConsent;
		String messageId;
		String title;
		String message;
		String imageUrl;
		String sentDate;
		String linkUrl;
		JSONObject pushData;
		
		PmsPushListener(GCMIntentService service, String pushConsent) {
			this.service = service;
			this.pushConsent = pushConsent;
			messageId = null;
			message = null;
			imageUrl = null;
			sentDate = null;
			title = "";
			linkUrl = null;
		}

		@Override
		public boolean onReceive(Context context, Bundle bundle) {
			// Consent "N" drops the push and returns false before any field is read.
			if (pushConsent.equals("N")) {	//PMS Push 를 받지 않기 때문에 아무것도 안함
				return false;
			}
			
			// PMS Push Default Data
   			messageId = bundle.getString("i");
			title = bundle.getString("notiTitle"); 	// noti Title
			message = bundle.getString("notiMsg");	// noti Msg
			imageUrl = bundle.getString("notiImg");	// noti Img
   			String information = bundle.getString("d");
   			try {
   				pushData = new JSONObject(information);
   				// A missing "l" key or data that cannot be parsed falls back to "00", the same
   				// value used below for any link that is not a web URL.
   				linkUrl = pushData.getString("l");
   			}
   			catch (JSONException e) {
   				e.printStackTrace();
   				linkUrl = "00";
   			}
   			
   			if(!Patterns.WEB_URL.matcher(linkUrl).matches()) {
   				linkUrl = "00";
   			}
   			
			// Stored as message|link|title|image, with a null image written as an empty string,
			// for example "Hi|00|Sale|".
			service.saveBrMessage("00",  message+"|"+ linkUrl + "|"+ title +"|"+ (imageUrl == null ? "" : imageUrl));
			// Fourteen digits, year through second, in the device's default time zone.
			sentDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			NotificationHelper.getAppRunState(context, AppConfig.PACKAGE_NAME);

			if (NotificationHelper.isAppRunning(context, AppConfig.PACKAGE_NAME)) {
				ImageLoadTask imageLoadTask = new ImageLoadTask(context, new PushImageListener(this, context));
				// An image URL of five characters or fewer counts as no image.
				if(imageUrl!=null && imageUrl.length()>5){
					imageLoadTask.execute(imageUrl);
				}else{
					try {
						Intent transIntent = new Intent(context, TransActivity.class);
						transIntent.putExtra("cd",	"00");
						transIntent.putExtra("title", title);
						transIntent.putExtra("durl", linkUrl);
						if(imageUrl!=null && imageUrl.length()>5){
							transIntent.putExtra("mt",	"02");
						}else{
							transIntent.putExtra("mt",	"01");
						}
						transIntent.putExtra("msg",	 message);
						transIntent.putExtra("sd", sentDate);
						transIntent.putExtra("_id", messageId);
	
						// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
						// replaces its extras with this message's.
						PendingIntent pi = PendingIntent.getActivity(context, 0, transIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						pi.send();
					}
					catch (PendingIntent.CanceledException e) {
						System.out.println(e.toString());
					}
				}
				return true;
			} else {
				NotificationHelper.showNotification(service, title, message, linkUrl, imageUrl, sentDate, messageId, R.drawable.icon_alert_small, PopupActivity.class, "0");
			}
			return false;
		}		
	}
