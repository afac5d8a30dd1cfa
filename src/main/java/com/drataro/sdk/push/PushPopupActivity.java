/*
 * Shows a pushed message as a centered popup window, even over the lock screen. Each incoming
 * intent becomes a PushMsg that picks the body: types "H" and "L" get a WebView page with a
 * JavaScript bridge, and any other type gets a plain text view of notiMsg. A background
 * CountdownRunnable thread finishes the activity when mShowingTime runs out; that value is reset
 * to pushPopupShowingTime on every message and restored whenever the page is touched. Confirm
 * records the message id as read and broadcasts the original extras to a notification receiver,
 * while close just finishes.
 */
package com.drataro.sdk.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drataro.sdk.IPMSConsts;
import com.drataro.sdk.bean.PushMsg;
import com.drataro.sdk.common.util.CLog;
import com.drataro.sdk.common.util.PhoneState;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.common.util.StringUtil;

public class PushPopupActivity extends Activity implements IPMSConsts {

	Context mContext;

	private Prefs mPrefs;

	private WebView mWv;
	/**
	 * Milliseconds left before the popup closes; written by the countdown thread, setPushPopup and
	 * WebViewTouchListener.
	 */
	int mShowingTime;

	private FrameLayout mLayBack;
	private FrameLayout mLayOuter;

	/**
	 * Message currently shown; replaced on every intent and read by the listeners for its msgId.
	 */
	PushMsg pushMsg;

	private int pushPopupColor = Color.TRANSPARENT;
	/**
	 * Full popup lifetime in milliseconds; onCreate overwrites this default with the stored
	 * preference value.
	 */
	int pushPopupShowingTime = 10000;

	/**
	 * Builds a vertical layout of WebView, progress bar and a Cancel/Confirm button row, each
	 * button taking half the row width through weight 1 with zero width.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private View getRichPopup(Context context, String msg) {
		CLog.i("getRichPopup");

		LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtLayout.weight = 1;

		LinearLayout.LayoutParams wvLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wvLayout.weight = 1;

		LinearLayout richPopup = new LinearLayout(context);
		richPopup.setOrientation(LinearLayout.VERTICAL);
		richPopup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		richPopup.setBackgroundColor(pushPopupColor);
		LinearLayout layButton = new LinearLayout(context);
		layButton.setOrientation(LinearLayout.HORIZONTAL);
		layButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btnCancel = new Button(context);
		Button btnConfirm = new Button(context);
		mWv = new WebView(context);
		mWv.setLayoutParams(wvLayout);
		ProgressBar progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		layButton.addView(btnCancel,txtLayout);
		layButton.addView(btnConfirm,txtLayout);
		richPopup.addView(mWv);
		richPopup.addView(progress);
		richPopup.addView(layButton);
		progress.setProgress(50);
		progress.setLayoutParams(wvLayout);

		String ok = mPrefs.getString("popup_confirm_text");
		String cancel = mPrefs.getString("popup_cancel_text");
		// Stored button labels win; an empty or missing one falls back to OK or CLOSE.
		ok = StringUtil.isEmpty(ok)?"OK" :ok;
		cancel = StringUtil.isEmpty(cancel)?"CLOSE" :cancel;

		btnConfirm.setText(ok);
		btnCancel.setText(cancel);

		mWv.clearCache(true);
		mWv.clearHistory();
		mWv.clearFormData();
		mWv.clearView();
		mWv.setInitialScale(1);
		mWv.setBackgroundColor(Color.TRANSPARENT);
		mWv.setHorizontalScrollBarEnabled(false);
		mWv.setVerticalScrollBarEnabled(false);

		WebSettings settings = mWv.getSettings();
		settings.setJavaScriptEnabled(true); 
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);

		mWv.setWebChromeClient(new ProgressChromeClient(this, progress));
		PMSWebViewBridge bridge = new PMSWebViewBridge(mContext);
		// Page scripts reach PMSWebViewBridge as window.pms, e.g. pms.addRichClick(...).
		mWv.addJavascriptInterface(bridge, "pms");

		// Only type L bodies beginning with http are fetched as a URL; e.g. type L with an HTML
		// body, or any type H body, is rendered as inline HTML.
		if ("L".equals(pushMsg.msgType)
				&& msg.startsWith("http")) {
			mWv.loadUrl(msg);
		} else {
			mWv.loadData(msg, "text/html; charset=utf-8", null);
		}

		// Until the first touch, LoggingWebViewClient keeps link loads inside the WebView;
		// WebViewTouchListener later swaps in RedirectWebViewClient.
		mWv.setOnTouchListener(new WebViewTouchListener(this));
		mWv.setWebViewClient(new LoggingWebViewClient(this));
		btnConfirm.setOnClickListener(new RichPopupConfirmListener(this));
		btnCancel.setOnClickListener(new RichPopupCloseListener(this));

		return richPopup;
	}

	/**
	 * Same layout as the rich popup, but a white TextView with 15-pixel margins takes the
	 * WebView's place and the confirm/close listeners are the text variants.
	 */
	private View getTextPopup(Context context, String msg) {
		CLog.i("getTextPopup");

		LinearLayout.LayoutParams txtLayout = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT);
		txtLayout.weight = 1;

		LinearLayout.LayoutParams msgLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		msgLayout.setMargins(15, 15, 15, 15);

		LinearLayout simplePopup = new LinearLayout(context);
		simplePopup.setOrientation(LinearLayout.VERTICAL);
		simplePopup.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		simplePopup.setBackgroundColor(pushPopupColor);
		LinearLayout layButton = new LinearLayout(context);
		layButton.setOrientation(LinearLayout.HORIZONTAL);
		layButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btnCancel = new Button(context);
		Button btnConfirm = new Button(context);
		TextView tvMessage = new TextView(context);
		tvMessage.setLayoutParams(msgLayout);

		layButton.addView(btnCancel,txtLayout);
		layButton.addView(btnConfirm,txtLayout);
		simplePopup.addView(tvMessage);
		simplePopup.addView(layButton);

		btnConfirm.setText(StringUtil.isEmpty(mPrefs.getString("popup_confirm_text")) ? "OK" : mPrefs.getString("popup_confirm_text"));
		btnCancel.setText(StringUtil.isEmpty(mPrefs.getString("popup_cancel_text")) ? "CLOSE" : mPrefs.getString("popup_cancel_text"));
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setText(msg);

		btnConfirm.setOnClickListener(new TextPopupConfirmListener(this));
		btnCancel.setOnClickListener(new TextPopupCloseListener(this));

		return simplePopup;
	}

	private void hideNotification() {
		NotificationManager notifyMgr = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		notifyMgr.cancel(PushReceiver.NOTIFICATION_ID);
	}

	/**
	 * One countdown thread per activity; setPushPopup starts it only when it is not already
	 * running.
	 */
	private final Thread mThread = new Thread(new CountdownRunnable(this));

	private void setPushPopup(Intent intent) {
		pushMsg = new PushMsg(intent.getExtras());
		CLog.i("" + pushMsg);

		// Removes the previous message's body so a new intent replaces rather than stacks popups.
		mLayOuter.removeAllViews();

		if ("H".equals(pushMsg.msgType)
				|| "L".equals(pushMsg.msgType)) {
			mLayOuter.addView(getRichPopup(mContext, pushMsg.message));
		} else {
			mLayOuter.addView(getTextPopup(mContext, pushMsg.notiMsg));
		}

		// A new message restarts the full countdown even when the thread is already running, since
		// the running thread keeps polling this field.
		mShowingTime = pushPopupShowingTime;
		if(!mThread.isAlive()) {
			mThread.start();
		}
	}
	
	/**
	 * Confirm action: broadcasts the current intent's extras to the notification receiver action,
	 * limited to this app's package, then cancels the notification; the popup itself stays until
	 * the countdown or close button ends it.
	 */
	final void startNotiReceiver() {
		Prefs prefs = new Prefs(mContext);
		String notiReceiverClassName = prefs.getString("noti_receiver");
		if(StringUtil.isEmpty(notiReceiverClassName)) {
			// Default action when no noti_receiver preference is stored.
			notiReceiverClassName = "com.drataro.sdk.notification";
		}

		Intent intent = new Intent(notiReceiverClassName);
		intent.setPackage(getPackageName());
		intent.putExtras(getIntent().getExtras());
		mContext.sendBroadcast(intent);
		hideNotification();
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0, 0 removes the close animation, matching onResume's open with no animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mPrefs = new Prefs(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		pushPopupShowingTime = mPrefs.getInt("pref_push_popup_showing_time");
		pushPopupColor       = mPrefs.getInt("pref_push_popup_color");

		int[] displaySize = PhoneState.getDeviceSize(this);
		// Popup width is 80% of the smaller of the two device-size values, so it fits either
		// orientation; e.g. 1080 and 1920 give round(1080*0.8)=864.
		int width = (displaySize[0] < displaySize[1])?displaySize[0]:displaySize[1];
		width = (int) Math.round(width*0.8);

		mLayBack = new FrameLayout(this);
		mLayOuter = new FrameLayout(this);
		// Outer frame pads 50 px on every side and shows the configured backdrop colour; the inner
		// frame is centered at the computed width.
		mLayBack.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLayBack.setPadding(50,50,50,50);
		mLayBack.setBackgroundColor(mPrefs.getInt("pref_push_popup_background_color"));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		mLayOuter.setLayoutParams(layoutParams);

		mLayBack.addView(mLayOuter);

		setContentView(mLayBack);

		CLog.i("pushPopupColor:"+pushPopupColor);
		CLog.i("pushPopupBackgroundColor:"+mPrefs.getInt("pref_push_popup_background_color"));
		setPushPopup(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// keep getIntent() in step with the message being shown
		setIntent(intent);
		setPushPopup(intent);
	}

	@Override
	protected void onResume() {
		try {
			// WebView.onResume is called by reflection and any failure is ignored; when no rich
			// popup has been built, mWv is null, the invoke throws and resumeTimers is skipped
			// too.
			Class.forName("android.webkit.WebView").getMethod("onResume").invoke(mWv);
			mWv.resumeTimers();
		} catch (Exception e) {
		}

		super.onResume();
		overridePendingTransition(0, 0);
	}
}
