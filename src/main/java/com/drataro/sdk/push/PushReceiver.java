/*
 * Handles push broadcasts from cloud-messaging registration and delivery, MQTT and polling. MQTT
 * and polling JSON payloads are flattened into intent extras, and an image is downloaded first
 * when the push carries one. The extras then reach onMessage, which drops duplicates by message id
 * in the local DB, rebroadcasts the push to the app, may wake the screen, and may post a
 * notification and open a popup activity. onReceive must run first because it creates mPrefs,
 * which every later method reads. The image download stores mPushImage before onMessage runs, and
 * the polling action sets mbPollingState, which turns off duplicate checks.
 */
package com.drataro.sdk.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.PMS;
import com.drataro.sdk.bean.Msg;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.PayloadNullException;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.push.mqtt.SelfSignedSocketFactory;
import com.drataro.sdk.view.BitmapLruCache;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver implements IPMSConsts {

	/**
	 * Preference flags are compared to this value. For noti, screen wakeup, ring and vibe flags an
	 * empty value also counts as on, while alert_flag must equal it exactly.
	 */
	private static final String USE = "Y";

	/** 화면이 켜져 있는 시간 ( 30초로 기본 지정 ) */
	private static final int DEFAULT_SHOWING_TIME = 30 * 1000;
	/**
	 * Both notification styles post under this one id, so each new push replaces the notification
	 * still showing.
	 */
	public final static int NOTIFICATION_ID = 2438256;
	/**
	 * Recreated at the start of each onReceive. The other methods use it without a null check, so
	 * they rely on onReceive having run first.
	 */
	private Prefs mPrefs;

	private PowerManager pm;
	/**
	 * Created in onMessage when screen wakeup is enabled, and released by finishRunnable.
	 */
	PowerManager.WakeLock wl;

	/**
	 * Bitmap set by the image download in onReceive and passed to the big picture style. It stays
	 * null when the download fails or returns no bitmap.
	 */
	Bitmap mPushImage;

	/**
	 * 화면 wakelock 해지
	 */
	private final Handler mFinishHandler = new Handler();

	/**
	 * Set to true by onReceive for the polling action. While true, onMessage neither checks nor
	 * records the message id.
	 */
	private Boolean mbPollingState = false;

	/**
	 * 설정한 시간이 지나면 화면 wakelock을 해지한다.
	 */
	private final Runnable finishRunnable = new Runnable() {
		// The lock is created even when the screen is already on but only acquired when it is off.
		// The isHeld check keeps release from running on an unheld lock, which the platform
		// rejects with an exception.
		public void run() {
			// 화면 wakelock 해지
			if (wl != null && wl.isHeld()) {
				wl.release();
			}
		}
	};

	/**
	 * Asks the legacy cloud-messaging service to register this app for the sender id. The "app"
	 * PendingIntent identifies the caller. The result comes back later as a REGISTRATION
	 * broadcast, which onReceive stores as registration_id.
	 */
	public static void gcmRegister(Context context, String senderId) {

		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);

		context.startService(registrationIntent);
	}

	/* 이미지 타입의 푸시인지 검사 */
	private boolean isImagePush(Bundle extras) {
		// Exceptions serve as the "no" path, so an older OS, a missing or empty notiImg, or null
		// extras all give false.
		try {
			if (!PhoneState.isNotificationNewStyle()) {
				throw new Exception("wrong os version");
			}
			String value = extras.getString("notiImg");
			CLog.i("notiImg:" + value);
			if (value == null || "".equals(value)) {
				throw new Exception("no image type");
			}
			return true;
		} catch (Exception e) {
			CLog.e("isImagePush:" + e.getMessage());
			return false;
		}
	}

	/* Push Intent(커스텀 리시버) */
	private PendingIntent makePendingIntent(Context context, Bundle extras) {
		// The action comes from the noti_receiver preference, falling back to the default action
		// below, and the intent is limited to this app's package. Request code 0 with
		// FLAG_UPDATE_CURRENT means every notification shares one PendingIntent whose extras are
		// replaced by the latest push.
		String receiverInfo = mPrefs.getString("noti_receiver");
		if (StringUtil.isEmpty(receiverInfo)) {
			receiverInfo = "com.drataro.sdk.notification";
		}

		return PendingIntent.getBroadcast(context, 0,
				new Intent(receiverInfo).setPackage(context.getPackageName()).putExtras(extras), PendingIntent.FLAG_UPDATE_CURRENT);
	}

	final synchronized void onMessage(Context context, Bundle extras) {
		final PMS mPMS = PMS.getInstance(context);

		PushMsg mPushMsg = null;

		try {
			// A payload without data throws PayloadNullException and the push is dropped silently.
			mPushMsg = new PushMsg(extras);
		} catch (PayloadNullException e) {
			CLog.e(e.getMessage());
			return;
		}

		// All four fields must be non-empty, or the push is dropped before any DB write or
		// broadcast.
		if (StringUtil.isEmpty(mPushMsg.msgId) || StringUtil.isEmpty(mPushMsg.notiTitle)
				|| StringUtil.isEmpty(mPushMsg.notiMsg) || StringUtil.isEmpty(mPushMsg.msgType)) {
			CLog.i("msgId or notiTitle or notiMsg or msgType is null");
			return;
		}

		CLog.i(mPushMsg + "");

		final PMSDB pmsdb = PMSDB.getInstance(context);

        /* polling 기능으로 push 정보를 받은 경우는 msg_id로 비교를 하지 않는다. */
		CLog.i("MsgID Check Process => " + mbPollingState);
		if (!mbPollingState) {
			// A stored row with the same id means this push was already handled, for example the
			// same message arriving over two channels.
			Msg item = pmsdb.selectMsgWhereMsgId(mPushMsg.msgId);
			if (item != null && item.msgId.equals(mPushMsg.msgId)) {
				CLog.i("already exist msg");
				return;
			}

			// Records the id with these fixed values so a later copy of the same message is
			// dropped by the check above.
			Msg mMsg = new Msg();
			mMsg.readYn = "N";
			mMsg.msgGrpCd = "999999";
			mMsg.expireDate = "0";
			mMsg.msgId = mPushMsg.msgId;
			pmsdb.insertMsg(mMsg);
		}

		// Sent to the app's own package with the raw extras, before and regardless of the
		// notification flag.
		context.sendBroadcast(new Intent("com.drataro.sdk.push").setPackage(context.getPackageName()).putExtras(extras));

		CLog.i("NOTI FLAG : " + mPrefs.getString("noti_flag"));
		// An empty or "Y" noti_flag enables everything below. Any other value skips the wakeup,
		// notification and popup, though the push has already been recorded and rebroadcast.
		if ( (USE.equals(mPrefs.getString("noti_flag"))) || (StringUtil.isEmpty(mPrefs.getString("noti_flag"))) ) {

			/* 화면 밝게 하는 작업 */
			if ( (USE.equals(mPrefs.getString("screen_wakeup_flag"))) || (StringUtil.isEmpty(mPrefs.getString("screen_wakeup_flag"))) ) {
				pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Tag");
				// The lock is acquired only when the screen is off, and finishRunnable releases it
				// after DEFAULT_SHOWING_TIME, 30000 ms.
				if (!pm.isScreenOn()) {
					wl.acquire();
					mFinishHandler.postDelayed(finishRunnable, DEFAULT_SHOWING_TIME);
				}
			}

			CLog.i("version code :" + Build.VERSION.SDK_INT);
			if (mPMS.getOnReceivePushListener() != null) {

				// A registered listener decides: true posts the notification, false suppresses it.
				// The popup below is decided separately either way.
				if( mPMS.getOnReceivePushListener().onReceive(context, extras)) {
					showNotification(context, extras);
				}

			} else {
				showNotification(context, extras);
			}

			CLog.i("ALERT FLAG : " + mPrefs.getString("alert_flag"));
			if (USE.equals(mPrefs.getString("alert_flag"))) {
				showPopup(context, extras);
			}
		}
	}

	/* Private Server를 통해서 받은 메시지 Parsing */
	private Intent setPutExtra(Intent i, String msg) {
		// Copies only the eight listed keys, each as a string. On any parsing exception the intent
		// is returned with whatever keys were copied before the failure.
		try {
			JSONObject jsonMsg = new JSONObject(msg);
			if (jsonMsg.has("i")) {
				i.putExtra("i", jsonMsg.getString("i"));
			}
			if (jsonMsg.has("notiTitle")) {
				i.putExtra("notiTitle", jsonMsg.getString("notiTitle"));
			}
			if (jsonMsg.has("t")) {
				i.putExtra("t", jsonMsg.getString("t"));
			}
			if (jsonMsg.has("notiMsg")) {
				i.putExtra("notiMsg", jsonMsg.getString("notiMsg"));
			}
			if (jsonMsg.has("message")) {
				i.putExtra("message", jsonMsg.getString("message"));
			}
			if (jsonMsg.has("sound")) {
				i.putExtra("sound", jsonMsg.getString("sound"));
			}
			if (jsonMsg.has("notiImg")) {
				i.putExtra("notiImg", jsonMsg.getString("notiImg"));
			}
			if (jsonMsg.has("d")) {
				i.putExtra("d", jsonMsg.getString("d"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	private synchronized void showNotification(Context context, Bundle extras) {
		CLog.i("showNotification");

		// Image style needs both a new-style-capable OS and a non-empty notiImg; otherwise plain
		// text style is used.
		if (isImagePush(extras)) {
			showNotificationImageStyle(context, extras);
		} else {
			showNotificationTextStyle(context, extras);
		}
	}

	@SuppressLint("NewApi")
	private synchronized void showNotificationImageStyle(Context context, Bundle extras) {
		CLog.i("showNotificationImageStyle");

		@SuppressWarnings("deprecation")
		PushMsg mPush = new PushMsg(extras);

		// Uses the platform builder because BigPictureStyle below is the platform class; the text
		// style uses the compat builder.
		Notification.Builder builder = new Notification.Builder(context);
		// The badge number is the count of new messages in the local DB.
		builder.setNumber(PMSDB.getInstance(context).selectNewMsgCnt());
		builder.setContentIntent(makePendingIntent(context, extras));
		builder.setAutoCancel(true);
		builder.setContentText(mPush.notiMsg);
		builder.setContentTitle(mPush.notiTitle);
		builder.setTicker(mPush.notiMsg);
		builder.setLights(Color.GREEN, 1000, 2000);
		// Heads up Notification

		builder.setPriority(Notification.PRIORITY_MAX);

		int iconResource = 0;
		int iconLargeResource = 0;
		// On Lollipop and later the small and large icons are set separately and an accent color
		// is applied. Earlier versions use the large icon id as the small icon and set no large
		// icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iconResource = PMSUtil.getIconId(context);
			iconLargeResource = PMSUtil.getLargeIconId(context);

			// The configured color string must be in a form Color.parseColor accepts, such as
			// "#00FF00", or it throws.
			builder.setColor(Color.parseColor(PMSUtil.getNotiBackColor(context)));

		} else {
			iconResource = PMSUtil.getLargeIconId(context);
		}
		CLog.i("small icon :" + iconResource);
		// An id of 0 means no icon resource was found, so the icon is left unset.
		if (iconResource > 0) {
			builder.setSmallIcon(iconResource);
		}
		CLog.i("large icon :" + iconLargeResource);
		if (iconLargeResource > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconLargeResource);
			builder.setLargeIcon(bitmap);
		}

		/* 진동 모드에서는 알림음 발생하지 않는다. */
		AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (aManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && ((USE.equals(mPrefs.getString("ring_flag"))) || (StringUtil.isEmpty(mPrefs.getString("ring_flag")))) ) {	// 링타운 울릴지 무음으로 할지 처리.

			try {
				// 커스텀 사운드 파일이 있는 경우
				int soundResourceId = mPrefs.getInt("noti_sound");
				if (soundResourceId > 0) {
					builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId));
				} else {
					throw new Exception("DEFAULT_SOUND");
				}
			} catch (Exception e) {
				// 커스텀 사운드 파일이 없는 경우 시스템 기본 사운드
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		}
		// Vibration uses the system default pattern; this overwrites the builder's defaults with
		// DEFAULT_VIBRATE only.
		if (USE.equals(mPrefs.getString("vibe_flag")) || (StringUtil.isEmpty(mPrefs.getString("vibe_flag"))) ) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// bigImage image push
		if (mPushImage == null) {
			CLog.e("mPushImage is null");
		}

		// The expanded view shows mPushImage with the title, and the message as the summary line.
		builder.setStyle(new Notification.BigPictureStyle(builder)
				.bigPicture(mPushImage)
				.setBigContentTitle(mPush.notiTitle)
				.setSummaryText(mPush.notiMsg));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Same settings as the image style, minus the big picture, built with the compat builder.
	 */
	private synchronized void showNotificationTextStyle(Context context, Bundle extras) {
		CLog.i("showNotificationTextStyle");

		@SuppressWarnings("deprecation")
		PushMsg mPush = new PushMsg(extras);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setNumber(PMSDB.getInstance(context).selectNewMsgCnt());
		builder.setContentIntent(makePendingIntent(context, extras));
		builder.setAutoCancel(true);
		builder.setContentText(mPush.notiMsg);
		builder.setContentTitle(mPush.notiTitle);
		builder.setTicker(mPush.notiMsg);
		builder.setLights(Color.GREEN, 1000, 2000);

		builder.setPriority(Notification.PRIORITY_MAX);

		int iconResource = 0;
		int iconLargeResource = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			iconResource = PMSUtil.getIconId(context);
			iconLargeResource = PMSUtil.getLargeIconId(context);

			builder.setColor(Color.parseColor(PMSUtil.getNotiBackColor(context)));

		} else {
			iconResource = PMSUtil.getLargeIconId(context);
		}
		CLog.i("small icon :" + iconResource);
		if (iconResource > 0) {
			builder.setSmallIcon(iconResource);
		}
		CLog.i("large icon :" + iconLargeResource);
		if (iconLargeResource > 0) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconLargeResource);
			builder.setLargeIcon(bitmap);
		}


		/* 진동 모드에서는 알림음 발생하지 않는다. */
		AudioManager aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (aManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && ((USE.equals(mPrefs.getString("ring_flag"))) || (StringUtil.isEmpty(mPrefs.getString("ring_flag")))) ) {	// 링타운 울릴지 무음으로 할지 처리.

			try {
				// 커스텀 사운드 파일이 있는 경우
				int soundResourceId = mPrefs.getInt("noti_sound");
				if (soundResourceId > 0) {
					builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId));
				} else {
					throw new Exception("DEFAULT_SOUND");
				}
			} catch (Exception e) {
				// 커스텀 사운드 파일이 없는 경우 시스템 기본 사운드
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
		}
		if (USE.equals(mPrefs.getString("vibe_flag")) || (StringUtil.isEmpty(mPrefs.getString("vibe_flag"))) ) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/* Activity 호출 및 설정 */
	@SuppressLint("DefaultLocale")
	private synchronized void showPopup(Context context, Bundle extras) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the package of the topmost running task's top activity.
		String nowApp = mActivityManager.getRunningTasks(10).get(0).topActivity
				.getPackageName();

		Class<?> pushPopupActivity = null;
		// The class name comes from the preference, falling back to PMSUtil. If loading the
		// preferred name fails, the PMSUtil name is tried instead.
		String pushPopupActivityName = mPrefs.getString("pref_push_popup_activity");

		if(StringUtil.isEmpty(pushPopupActivityName)) {
			pushPopupActivityName = PMSUtil.getPushPopupActivity(context);
		}

		try {
			pushPopupActivity = Class.forName(pushPopupActivityName);
		} catch (ClassNotFoundException e1) {
			CLog.e(e1.getMessage());
			try {
				pushPopupActivity = Class.forName(PMSUtil.getPushPopupActivity(context));
			} catch (ClassNotFoundException e11) {
				e11.printStackTrace();
			}
		}

		CLog.i("pushPopupActivity :" + pushPopupActivityName);
		Intent i = new Intent(context, pushPopupActivity);
		// Starting from a receiver context requires FLAG_ACTIVITY_NEW_TASK; NO_HISTORY keeps the
		// popup out of the back stack.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtras(extras);

		CLog.e("TOP Activity : " + nowApp);

		// When getPopupActivity is true, the popup opens only if the top package contains
		// "launcher" or "locker" in any case, equals one of three fixed packages, or is this app.
		// Otherwise nothing opens. When it is false the popup always opens.
		if(PMSUtil.getPopupActivity(context) == true) {
			if(nowApp.toLowerCase().indexOf("launcher") != -1 || nowApp.toLowerCase().indexOf("locker") != -1) {
				context.startActivity(i);
			} else if(nowApp.equals("com.google.android.googlequicksearchbox")) {
				context.startActivity(i);
			} else if(nowApp.equals("com.cashslide")) {
				context.startActivity(i);
			} else if(nowApp.equals("com.kakao.home")) {
				context.startActivity(i);
			} else if(nowApp.equals(context.getPackageName())) {
				context.startActivity(i);
			}
		} else {
			context.startActivity(i);
		}
	}

	/* 등록 결과 및 수신 메시지 처리 */
	@Override
	public synchronized void onReceive(final Context context, Intent i) {
		CLog.i("onReceive() -> " + i.toString());

		// Must come first; every method reached below reads preferences through this field.
		mPrefs = new Prefs(context);

		// A registration result carries either registration_id, which is stored, or
		// error/unregistered details, which are only logged.
		if (i.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			CLog.i("onReceive:registration");
			if (i.getStringExtra("registration_id") != null) {
				CLog.d("handleRegistration:key received");
				mPrefs.putString("registration_id", i.getStringExtra("registration_id"));
			} else {
				CLog.i("handleRegistration:error=" + i.getStringExtra("error"));
				CLog.i("handleRegistration:unregistered=" + i.getStringExtra("unregistered"));
			}
		} else {
			if (i.getAction().equals("org.mosquitto.android.mqtt.MSGRECVD")) {
				CLog.i("onReceive:receive from private server");
				// The MQTT broadcast carries the push as a JSON string in one extra, flattened
				// here into separate extras.
				i = setPutExtra(i, i.getStringExtra("org.mosquitto.android.mqtt.MSG"));
			} else if (i.getAction().equals("com.drataro.sdk.push.RECEIVER") ) {
				CLog.i("onReceive:receive from PUSH_POLLING");
				i = setPutExtra(i, i.getStringExtra("DATA"));
				mbPollingState = true;
			} else if (i.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
				CLog.i("onReceive:receive from GCM");

				context.sendBroadcast(new Intent(
						"MQTT.FORCE_START").putExtras(i));
			}
			// Captured after flattening so the download callbacks hand onMessage the parsed keys.
			final Bundle extras = i.getExtras();

			/* 이미지 push인 경우 이미지 다운로드 */
			if (isImagePush(i.getExtras())) {
				try {
					BasicNetwork network = new BasicNetwork(new HurlStack(null, SelfSignedSocketFactory.ApiSSLSocketFactory("TLS")));
					RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
					requestQueue.start();
					ImageLoader mImageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
					mImageLoader.get(i.getStringExtra("notiImg"), new ImageListener() {
						@Override
						public void onResponse(ImageContainer response, boolean isImmediate) {
							// ImageLoader first answers immediately with a null bitmap when the
							// image is not cached. That call only logs, so onMessage runs once,
							// from the later callback.
							if (response == null) {
								CLog.e("response is null");
							} else if (response.getBitmap() == null) {
								CLog.e("bitmap is null");
							} else {
								requestQueue.stop();
								mPushImage = response.getBitmap();
								CLog.i("imageWidth:" + mPushImage.getWidth());
								onMessage(context, extras);
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							CLog.e("onErrorResponse:" + error.getMessage());
							requestQueue.stop();
							onMessage(context, extras);
						}
					});

				} catch (NullPointerException npe) {
					// If setting up or starting the download throws a NullPointerException, the
					// push is still handled without an image.
					CLog.e(npe.getMessage());
					onMessage(context, extras);
				}
			} else {
				// Non-image pushes go straight to onMessage with no network request.
				onMessage(context, extras);
			}
		}
	}
}
