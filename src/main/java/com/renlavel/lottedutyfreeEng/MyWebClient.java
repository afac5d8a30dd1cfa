/*
 * Drives the WebView of a WebViewActivity through the WebViewClient callbacks. When a page starts,
 * it shows the progress bar and may prompt for push consent. When a page finishes, it picks the
 * bottom-menu button to highlight from the URL, sets the bottom frame and back/forward button
 * state, and copies two cookies into the "pref" SharedPreferences. shouldOverrideUrlLoading routes
 * each URL: it swallows blank pages, starts the QR scanner, opens the dialer, or hands payment and
 * app links to other apps, and lets other URLs load in the WebView. All state lives in the
 * activity's fields, and onPageStarted reads activity.prefs, so the activity must set it before
 * the first page starts.
 */
package com.renlavel.lottedutyfreeEng;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

import java.net.URISyntaxException;

/**
 * Holds no state of its own; every callback reads and updates the fields of the activity passed
 * in.
 */
class MyWebClient extends WebViewClient {
	/**
	 * Supplies the views, preferences, editor and UI handler that every callback below works on.
	 */
	final WebViewActivity activity;
	
	MyWebClient(final WebViewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
		AppLog.verbose(WebViewActivity.TAG,
				"**** GHWebViewActivity -> MyWebClient->onFormResubmission");
		// Sends the resend message so the form data is posted again when a POST page is reloaded.
		resend.sendToTarget();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		AppLog.verbose(WebViewActivity.TAG,
				"**** GHWebViewActivity -> MyWebClient->onPageFinished");
		
		// 튜토리얼 화면 여부를 네이티브 브리지로 전달
	    activity.webView.loadUrl("javascript:var isTutorial = $('div#tutorial').length; window.androidbridge.istutorial(isTutorial);");
		// Clears the current menu selection before a button is chosen from the URL below.
		activity.resetMenuSelection();
		// Home matches by prefix or by exact URL, and the other pages match by prefix, so extra
		// query text after the tracking value still matches. The first four branches also show the
		// bottom frames, while the cart branch leaves frame and menu visibility as they were.
		if (url.startsWith("http://m.shop.example/handler/Index-Start?tracking=TAP_home") ||
				url.equals("http://m.shop.example/handler/Index") ||
				url.equals("http://agency.example/en/index_tutorial_app.html")) {
			activity.homeButton.setSelected(true);
			activity.setBottomFramesVisible(true);
		}else if(url.startsWith("http://m.shop.example/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today")){
			activity.todayProductButton.setSelected(true);
			activity.setBottomFramesVisible(true);
		}else if(url.startsWith("http://m.shop.example/handler/BasketView-WishProduct?tracking=TAP_wish")){
			activity.interestProductButton.setSelected(true);
			activity.setBottomFramesVisible(true);
		}else if(url.startsWith("https://m.shop.example/handler/Mypage-Main?tracking=TAP_mypage")){
			activity.myLotteButton.setSelected(true);
			activity.setBottomFramesVisible(true);
		}else if(url.startsWith("http://m.shop.example/handler/BasketView-Start?tracking=TAP_cart")){
			activity.customerButton.setSelected(true);
		} else{
			// Any other page shows the bottom menu, hides the frames, and enables back and forward
			// only when the WebView history allows it.
			activity.setBottomMenuVisible(true);
			activity.setBottomFramesVisible(false);
			if (activity.webView.canGoBack() == false) {
				activity.previousButton.setEnabled(false);
			} else {
				activity.previousButton.setEnabled(true);
			}
			if (activity.webView.canGoForward() == false) {
				activity.nextButton.setEnabled(false);
			} else {
				activity.nextButton.setEnabled(true);
			}
		}
		activity.progressBar.setVisibility(View.GONE);

		// Flushes cookies before reading them so that values the page just set are returned by
		// getCookie.
		CookieSyncManager.getInstance().sync();
		String cookies = CookieManager.getInstance().getCookie(url);
		
		// Reopens the preferences and a new editor on every finished page; onPageStarted later
		// reads the same activity.prefs.
		activity.prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
		activity.prefsEditor = activity.prefs.edit();
		

		if (cookies != null && !"".equals(cookies)) {
			// Cookies arrive as 'a=1; b=2' and each pair is split on '=', so a value containing
			// '=' keeps only the text before it. Example: 'TodayProductId=11,12,13' gives a badge
			// count of 3.
			String cookiePairs[] = cookies.split("; ");
			
			if (cookiePairs.length > 0) {
				for (int i = 0; i < cookiePairs.length; i++) {
					String pair[] = cookiePairs[i].split("=");
					if (pair.length > 1) {
						if (!pair[0].equals("")
								&& pair[0].equals("TodayProductId")) {
							if (pair[1] != null && !"".equals(pair[1])
									&& pair[1].length() > 0) {
								// The badge count is the number of comma-separated ids, and it is
								// also stored under todayProductBadgeCount.
								String productIds[] = pair[1].split(",");
								activity.setBadge(activity.todayProductBadge,productIds.length);
								activity.prefsEditor.putInt("todayProductBadgeCount",productIds.length);
								activity.prefsEditor.commit();
							}
						} else if (pair[0].equals("LoginYN")) {
							// 로그인 여부를 저장하고 UI 갱신 메시지 전송
							if (pair[1].equals("Y")) {
								activity.prefsEditor
										.putString("LoginYN", "Y");
								activity.prefsEditor.commit();
							} else {
								// The logged-out case also blanks three stored profile values.
								activity.prefsEditor
										.putString("LoginYN", "N");
								activity.prefsEditor
										.putString("sexInfo",
												"");
								activity.prefsEditor
										.putString("takeOverProNm",
												"");
								activity.prefsEditor
										.putString("departDate",
												"");
								activity.prefsEditor.commit();
							}
							// Message 2 is posted for both login values, after commit, so the
							// handler sees the stored state.
							activity.uiHandler
									.sendMessage(Message.obtain(
											activity.uiHandler,
											2));
						}
					}
				}
			}
		}
		
		if (!url.contains("/handler/Member-AutoLogin")) {
			if (url.startsWith("http://test.agency.example/testSetting.php")) {
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLog.verbose(WebViewActivity.TAG,
				"**** GHWebViewActivity -> MyWebClient->onPageStarted");

		// Any empty or missing device flag opens the push consent popup, and this check runs on
		// every page start.
		activity.progressBar.setVisibility(View.VISIBLE);
		if (activity.prefs.getString(WebViewActivity.DEVICE_FLAG_KEY, "").equals("")) {
			activity.showAgreePushPopup();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AppLog.verbose(WebViewActivity.TAG,
				"**** GHWebViewActivity -> MyWebClient->onReceivedError");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.verbose(WebViewActivity.TAG,
				"**** GHWebViewActivity -> MyWebClient->shouldOverrideUrlLoading");

		// Returning true tells the WebView the URL was handled here, so it does not load it.
		if (url.startsWith("about:blank")) {
			return true;
		}
		
		else if (url.contains("lottedutyfreeeng://qrcode")) {
			// qr scaner 실행
			activity.startQrScanner();
			return true;
			
		}

		else if (url.startsWith("tel:")) {
			// Devices without telephony ignore the link, but it is still reported as handled.
			// Every branch sends the same ACTION_DIAL intent, which opens the dialer without
			// needing CALL_PHONE.
			if (activity.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		    		if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED){
		    		// 전화하기 권한 동의가 있으면 전화앱 실행
			    		Intent call = new Intent(Intent.ACTION_DIAL,
								Uri.parse(url));
						activity.startActivity(call);
		    		}else{
		    		// 권한 동의가 없어도 동일하게 전화앱 호출
		    			Intent call = new Intent(Intent.ACTION_DIAL,
		    					Uri.parse(url));
		    			activity.startActivity(call);
		    		}
				} else {
					Intent call = new Intent(Intent.ACTION_DIAL,
							Uri.parse(url));
					activity.startActivity(call);
				}
			}
			return true;
		} else if (url.startsWith("ispmobile")) {
			Uri weburl = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW, weburl);

			try {
				// Value 1 marks a payment app started for a result. If no app can take the URL,
				// the value is reset to 0, a toast is shown and the installer page opens in a
				// browser.
				activity.postSubmitState = 1;
				activity.startActivityForResult(i, 0);

			} catch (ActivityNotFoundException e) { // activity가 존재하지 않으면
				Toast.makeText(activity, R.string.ispInstall,
						Toast.LENGTH_SHORT).show();
				activity.postSubmitState = 0;
				// ISP 설치 페이지로 이동
				Uri uri = Uri
						.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
			}
			return true;
			
		} else if ((!url.contains("handler")
				&& !url.contains("shop.example")
				&& !url.contains("mall.example")
				&& !url.contains("rewards.example"))
				|| url.contains("returnPage=https://m.shop.example/handler/CardAccount-Return")) {
			
			// 외부 도메인 또는 마케팅카드 리턴페이지
			if ((url.contains("market://") || url.endsWith(".apk")
					|| url.contains("http://market.android.com")
					|| url.contains("vguard") || url.contains("v3mobile")
					|| url.contains("ansimclick")
					|| url.contains("smhyundaiansimclick://")
					|| url.contains("smshinhanansimclick://")
					|| url.contains("smshinhancardusim://")
					|| url.contains("hanaansim://")
					|| url.contains("citiansimmobilevaccine://")
					|| url.contains("droidxantivirus")
					|| url.contains("market://details?id=com.shcard.smartpay")
					|| url.contains("shinhan-sr-ansimclick://")
					|| url.contains("lottesmartpay://")
					|| url.contains("lotteappcard://")

					|| url.contains("com.ahnlab.v3mobileplus")
					|| url.contains("mvaccine")

					|| url.contains("intent://")
					|| url.contains("citicardapp")
					|| url.contains("citispay") || url.contains("payco://")
					|| url.contains("lpayapp://")

					|| url.contains("nhallonepayansimclick://")
					|| url.contains("nhappcardansimclick://")
					|| url.contains("nonghyupcardansimclick://")

					|| url.contains("http://m.ahnlab.com/kr/site/download"))) {

				Intent intent = null;
				
				try {

					AppLog.error("URL ==>", url);

					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

					AppLog.error("get Scheme ==>", intent.getScheme());

					AppLog.error("get Scheme ==>", intent.getDataString());

				} catch (URISyntaxException ex) {
					AppLog.error("Browser", "Bad URI " + url + ":"
							+ ex.getMessage());
					return false;
				}

				if (url.startsWith("intent")) {
					if (url.contains("com.ahnlab.v3mobileplus")) {

						try {
							// This package is started from a URI parsed without the intent-scheme
							// flag, as a browsable intent with component and selector cleared.
							// Launch failures are only logged, and true is returned either way.
							Intent v3Intent = Intent.parseUri(url, 0);
							v3Intent.addCategory(Intent.CATEGORY_BROWSABLE);
							v3Intent.setComponent(null);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
								v3Intent.setSelector(null);
							}
							view.getContext().startActivity(v3Intent);

						} catch (URISyntaxException ex) {
							AppLog.error("kildel", ex.getMessage());
							for (StackTraceElement e : ex.getStackTrace()) {
								AppLog.error("kildel", e.toString());
							}
						} catch (ActivityNotFoundException ex) {
							AppLog.error("kildel", ex.getMessage());
							for (StackTraceElement e : ex.getStackTrace()) {
								AppLog.error("kildel", e.toString());
							}
						}
						return true;

					} else {
						PackageManager pm = activity.getPackageManager();
						// If no activity resolves the intent but it names a package, a store
						// search for that package is opened instead.
						ResolveInfo info = pm.resolveActivity(intent, 0);
						if (info == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri
										.parse("market://search?q=pname:"
												+ packagename);

								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								activity.startActivity(marketIntent);
								return true;
							}

						}
					}
				}
				Intent viewIntent;
				try {
					// Remaining cases open the intent's data string with ACTION_VIEW; if no
					// activity takes it, false is returned.
					Uri uri = Uri.parse(intent.getDataString());
					viewIntent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(viewIntent);

					return true;

				} catch (ActivityNotFoundException e) {
					AppLog.error("ERROR", e.getMessage());
				}
				return false;

			} else {
				AppLog.error(WebViewActivity.TAG, "url222222===========>" + url);
				// External URLs that match none of the app schemes above are shown in the WebView.
				view.loadUrl(url);

				return false;
			}
		} else {
			// 자사 도메인 URL 처리
			if (url.contains("sch=lottedutyfreeeng")
					|| url.contains("sch=lottedutyfreeeng")) {
				// Own-domain URLs carrying the app's sch value are offered to other apps; if none
				// accepts, false keeps them in the WebView.
				Uri weburl = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, weburl);
				try {
					activity.startActivity(i);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}

			} else {
				// All other own-domain URLs load normally in the WebView.
				AppLog.error(WebViewActivity.TAG, "url1111===========>" + url);
				return false;
			}
		}
	}

}
