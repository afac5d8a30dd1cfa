/*
 * Receives GCM pushes and turns them into stored history entries plus either a status-bar
 * notification or an in-app popup. onMessage sets up the defaults, splits the decoded "msg" into
 * text and link, and records the result through saveBrMessage. If the app's process is not
 * running, the notification is delegated to NotificationHelper. Otherwise PopupActivity is
 * launched, and for the RECEIVE action one of four local notification styles is chosen from
 * "noti_style". The four style builders share one notification id, and tapping them opens NotiMove
 * with "message" and "urlLink". onRegistered passes the new registration id, with the
 * "c2dmSetTing" preference, to RegisterPushTask.
 */
package com.renlavel.lottedutyfreeEng;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.renlavel.lottedutyfreeEng.notify.NotificationHelper;
import com.drataro.sdk.PMS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GCMIntentService extends GCMBaseIntentService{
	
	/**
	 * All four local builders post under this id, so a newer notification from this class replaces
	 * the one already on screen.
	 */
	private final int notificationId = 100;
	String logTag = "KNE";
	private PMS pms;
	
	public GCMIntentService(){
		
	}
	
	/**
	 * Stores a pushed message in br_msg_history as already read (READ_YN 1) and not deleted
	 * (DEL_YN 0), with CRLF pairs removed. It then links the row into msgbox with TYPE "br_msg".
	 * The link id is the first row of a descending _id query, so it relies on the new row having
	 * the highest id.
	 */
	void saveBrMessage(String code, String msg) {
		
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), 3);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sd = dateformat.format(new Date());

		values.put("CD", code);
		values.put("SD", sd);
		values.put("MSG", msg.replace("\r\n", ""));
		values.put("READ_YN", 1); //읽음처리
		values.put("DEL_YN", 0);
		db.insert("br_msg_history", null, values);

		values = new ContentValues();
		Cursor cursor = db.rawQuery("SELECT _id FROM br_msg_history order by _id desc ", null);
		cursor.moveToFirst();
		values.put("TYPE", "br_msg");
		values.put("MIDX", cursor.getInt(0));
		db.insert("msgbox", null, values);

		cursor.close();
		db.close();
	}
	
	/**
	 * Compresses the bitmap to PNG into memory and returns the bytes. PNG is lossless, so the
	 * quality argument 100 does not change the output.
	 */
	byte[] toPngBytes(Bitmap bitmap) {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    return baos.toByteArray();
	}
	
    public static void logTimestamp(Context context, String s) {
        System.currentTimeMillis();
    }
    
    /**
     * Scans the running app processes and returns true on the first exact name match, or false if
     * none match.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process: processes) {
            if (process.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
    
	@Override
	public void onMessage(Context context, Intent intent) {
		SharedPreferences prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
		String c2dmSetTing = prefs.getString("c2dmSetTing", "");
		Log.d("kildel", "onMessage");
		// The PMS receive listener is installed again on every message, with the current
		// "c2dmSetTing" value.
		this.pms = PMS.getInstance(getApplicationContext());
		this.pms.setOnReceivePushListener(new PmsPushListener(this, c2dmSetTing));
		

		// Messages without a "msg" extra are ignored entirely. An empty title or msg falls back to
		// the internet string resource.
		if(intent.getStringExtra("msg") != null){

			String title = TextUtils.isEmpty(intent.getStringExtra("title"))?getString(R.string.internet):intent.getStringExtra("title");
			String message = TextUtils.isEmpty(intent.getStringExtra("msg"))?getString(R.string.internet):intent.getStringExtra("msg");
			//이미지받지 못할때에 구동할 기본이미지
			String bannerUrl = TextUtils.isEmpty(intent.getStringExtra("banner_url"))?"http://images.example/static-root/mobile/logo2.jpg":intent.getStringExtra("banner_url");		
			// An absent "noti_style" becomes "0", which picks the plain notification below.
			String noti_style = TextUtils.isEmpty(intent.getStringExtra("noti_style"))?"0":intent.getStringExtra("noti_style");
			String urlLink ="";		
			String _id = TextUtils.isEmpty(intent.getStringExtra("_id"))?"0":intent.getStringExtra("_id");
			String sendTxt ="";		
			// Example: "Sale,.,.,.shop/item" decodes and splits into two parts, giving the text
			// "Sale" and the link "shop/item". Any other number of parts keeps the raw msg extra
			// as the text and an empty link.
			String[] pushArray = Uri.decode(intent.getStringExtra("msg")).split(",.,.,.");
			AppLog.error(logTag, "pushArray.length=====>" + pushArray.length);
			if (pushArray.length == 2){
				sendTxt = pushArray[0];
				urlLink = pushArray[1];
			}else{ 
				sendTxt = message;
			}
				
			AppLog.error(logTag, "getmessage:" + sendTxt);
			
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			String sd = dateformat.format(new Date());

			AppLog.error(logTag, "pushArray.length=====>" + pushArray.length);
			// Unlike the check above, this one overwrites message itself, so the stored and
			// displayed text is the first part, not the whole string.
			if (pushArray.length == 2){
				message = pushArray[0];
				urlLink = pushArray[1];		
			}
			
			// Stored as "text|link|title|", for example "Sale|shop/item|Title|", under code "00".
			saveBrMessage("00", message+"|"+urlLink+"|"+title+"|");
				
			// Notification 검사	
			if (!NotificationHelper.isAppRunning(context, "com.renlavel.lottedutyfreeEng")) {
				NotificationHelper.showNotification(this, title, message,
						urlLink, "", sd, _id,
						R.drawable.icon_alert_small, PopupActivity.class, "0");
			} else {			// 앱이 실행되어 있는경우에는 팝업으로 출력
				// The popup is started at once by sending a PendingIntent. FLAG_CANCEL_CURRENT
				// cancels any earlier pending intent for the same activity and request code 0
				// first. A cancelled send is only printed.
				try {
				
					Intent popIntent = new Intent(this, PopupActivity.class);
					popIntent.putExtra("cd", "00");
					popIntent.putExtra("title", title);
					popIntent.putExtra("durl", urlLink);
					popIntent.putExtra("mt", "01");
					popIntent.putExtra("msg", message);
					popIntent.putExtra("sd", sd);
					popIntent.putExtra("_id", _id);
					PendingIntent.getActivity(this, 0, popIntent,
							PendingIntent.FLAG_CANCEL_CURRENT).send();
				} catch (PendingIntent.CanceledException e) {
					System.out.println(e.toString());
				}
				
				// The local notification is posted only for the GCM RECEIVE action, and only on
				// this app-running branch. Style "1" uses a custom layout, "2" big text, "3" a
				// downloaded banner, and "0" or any other value the plain form.
				if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")){
					if("0".equals(noti_style)){
						this.showNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
					}else if("1".equals(noti_style)){
						this.showRemoteViewNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
					}else if("2".equals(noti_style)){
						this.showBigTextNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
					}else if("3".equals(noti_style)){
						// 큰이미지 표시
						downloadAndShowNotification(title, message, urlLink, bannerUrl);
					}else{
						this.showNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
					}				
				}
			}
		}
	}

	/**
	 * Builds an expanded notification that shows bigPicture under the title, with the message as
	 * summary text. FLAG_UPDATE_CURRENT makes an existing matching pending intent take the new
	 * message and link extras. It adds the red accent on Lollipop and later, default vibration and
	 * the default notification sound.
	 */
	void showBigPictureNotification(Context context, String title, String message, String urlLink,
			  int icon, Bitmap bigPicture, Class act) {
		
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_alert);
		
	    Intent notificationIntent = new Intent(context, act);
	    notificationIntent.putExtra("message", message);
    	notificationIntent.putExtra("urlLink", urlLink);
	    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
	        .setLargeIcon(largeIcon)
	        .setSmallIcon(icon)
	        .setTicker(message)
	        .setContentTitle(title)
	        .setContentText(message)
	        .setAutoCancel(true);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			notificationBuilder.setColor(ContextCompat.getColor(context, R.color.noti_bg_red));
		}
	    
	    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
	    bigPictureStyle.setBigContentTitle(title);
	    bigPictureStyle.setSummaryText(message);
	    bigPictureStyle.bigPicture(bigPicture);
	    notificationBuilder.setStyle(bigPictureStyle);

	    notificationBuilder.setContentIntent(intent);// Important - attach the intent
	    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
	    
	    Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    notificationBuilder.setSound(ringURI);
	    
	    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    nm.notify(notificationId, notificationBuilder.build());
	  }

	@SuppressWarnings("deprecation")
	void showNotification(Context context, String title, String message,
			String urlLink, int icon, Class act) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, act);
    	notificationIntent.putExtra("message", message);
    	notificationIntent.putExtra("urlLink", urlLink);

		// FLAG_ONE_SHOT lets this tap intent be used only once.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
				
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(intent);
		builder.setSmallIcon(R.drawable.icon_alert_small);
		builder.setContentTitle(title);
		builder.setContentText(message);
		// The plain notification uses only the default sound, with the title as ticker text, while
		// the compat styles add vibration plus the notification ringtone.
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		builder.setTicker(title);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			builder.setColor(ContextCompat.getColor(context, R.color.noti_bg_red));
		}
		
		// Send the notification.
		nm.notify(notificationId, builder.build());
	}
	
	/**
	 * Fetches bannerUrl over HTTP and decodes the response body into a bitmap for the big-picture
	 * style. A malformed URL or an I/O failure first posts the plain notification and leaves the
	 * picture null.
	 */
	void downloadAndShowNotification(String title, String message, String urlLink, String bannerUrl){
		Bitmap bigPicture;
		try {
			URL imageUrl = new URL(bannerUrl);
			HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bigPicture = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (MalformedURLException e) {
			showNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
			e.printStackTrace();
			bigPicture = null;
		} catch (IOException e) {
			showNotification(this, title, message, urlLink, R.drawable.icon_alert_small, NotiMove.class);
			e.printStackTrace();
			bigPicture = null;
		}
		showBigPictureNotification(this, title, message, urlLink, R.drawable.icon_alert_small, bigPicture, NotiMove.class);
	}

	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] { "YOUR_GCM_SENDER_ID" };
	}

	@Override
	public void onError(Context context, String errorId) {
		// Errors are only logged; the errorId is not kept.
		AppLog.error(logTag, "error");
	}
	
	 /**
	   * Issues a notification to inform the user that server has sent a message.
	   */
	@SuppressLint("NewApi") void showRemoteViewNotification(Context context, String title, String message,
			String urlLink, int icon, Class act) {
		
		//noti icon
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_alert);
		
		// Init remoteViews
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.push);

		// create intent     
	    Intent notificationIntent = new Intent(context, act);
	    notificationIntent.putExtra("message", message);
    	notificationIntent.putExtra("urlLink", urlLink);
	    // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching pending intent instead
	    // of keeping the old ones.
	    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    // build notification
	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
	        .setAutoCancel(true)
	        .setSmallIcon(R.drawable.icon_alert_small)
	        .setLargeIcon(largeIcon)
	        .setTicker(title)
	        .setContentTitle(title)
	        .setContentText(message)
	        .setContentIntent(intent)
	        .setContent(remoteViews);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			notificationBuilder.setColor(ContextCompat.getColor(context, R.color.noti_bg_red));
		}
	    
	    remoteViews.setTextViewText(R.id.push_title, title);
	    remoteViews.setTextViewText(R.id.push_message, message);
	    
	    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
	    
	    Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    notificationBuilder.setSound(ringURI);
	    
	    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    nm.notify(notificationId, notificationBuilder.build());
	  }
	
	@Override
	public void onRegistered(Context context, String registrationId) {
		// The id is sent to the server before it is logged.
		storeRegistrationId(context, registrationId);
		AppLog.error(logTag, "onRegistered(GCM INTENTSERVICE) = "+registrationId);
	}
	
	/**
	 * Expanded view shows the whole message through BigTextStyle, which also sets it as summary
	 * text. The collapsed view shows a single line of it.
	 */
	@SuppressLint("NewApi") void showBigTextNotification(Context context, String title, String message,
			String urlLink, int icon, Class act) {
		
		//noti_icon
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_alert);
		

	    Intent notificationIntent = new Intent(context, act);
	    notificationIntent.putExtra("message", message);
    	notificationIntent.putExtra("urlLink", urlLink);
	    PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

	    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
	        .setLargeIcon(largeIcon)
	        .setSmallIcon(icon)
	        .setTicker(message)
	        .setContentTitle(title)
	        .setContentText(message)
	        .setAutoCancel(true);

	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			notificationBuilder.setColor(ContextCompat.getColor(context, R.color.noti_bg_red));
		}
	    
	    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
	    bigTextStyle.setSummaryText(message);
	    bigTextStyle.setBigContentTitle(title);
	    bigTextStyle.bigText(message);
	    notificationBuilder.setStyle(bigTextStyle);

	    notificationBuilder.setContentIntent(intent);// Important - attach the intent
	    notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
	    
	    Uri ringURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	    notificationBuilder.setSound(ringURI);
	    
	    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    nm.notify(notificationId, notificationBuilder.build());
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		AppLog.error(logTag, "onUnregistered.(GCM INTENTSERVICE) ");
	}
	
	/**
	 *	pushid save 함수
	 *	@param registrationId
	 */
	public void storeRegistrationId(final Context context, String registrationId) {
		// A null id is dropped without any call. Otherwise the id goes to RegisterPushTask with
		// the "c2dmSetTing" preference, defaulting to "N".
		if (registrationId != null) {
			AppLog.error(logTag, "C2DM_RegId = " + registrationId);
			new RegisterPushTask(context, null).execute(registrationId, context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("c2dmSetTing", "N"));
		}
	}
	
}
