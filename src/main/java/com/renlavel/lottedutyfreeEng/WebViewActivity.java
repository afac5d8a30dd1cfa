/*
 * Hosts the shop's mobile site in a CustomWebView and wraps it in a native bottom tab bar, a
 * "more" popup menu and count badges. onCreate seeds cookies, WebView settings, the user agent and
 * a JavaScript bridge. It then loads an error notice, a URL carried by a custom-scheme intent, or
 * the home page. onClick and onKeyDown route navigation and ask for confirmation through
 * showOrderOutDialog before leaving the order page. onActivityResult is the single return point
 * for the child screens this class starts (push consent popup, exit banner popup, pickers, QR
 * scanner), keyed by request code. onStop and onStart snapshot and compare permission flags to
 * react to changes made while the activity was hidden.
 */
package com.renlavel.lottedutyfreeEng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.renlavel.lottedutyfreeEng.notify.BitmapScaler;
import com.renlavel.lottedutyfreeEng.notify.DensityUtil;
import com.renlavel.lottedutyfreeEng.notify.FileChooser;
import com.renlavel.lottedutyfreeEng.notify.ScaleMode;
import com.renlavel.lottedutyfreeEng.view.CustomWebView;
import com.drataro.sdk.PMS;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.common.util.PMSUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callbacks itself: onCreate registers this instance as the click listener of
 * every tab button, more-menu icon and the dim layer, and permission answers arrive in
 * onRequestPermissionsResult keyed by the request code passed to requestPermissions.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {

	/** webview 에 알림팝업을 쓸때, 퍼미션이 거부되었는지 여부를 판단하기 위한 루틴 */
	public boolean hadLocationPermission, hadStoragePermission, hadCameraPermission;
	/**
	 * Set by onStop unless isStopSuppressed is true, and cleared by onStart, so the permission
	 * comparison in onStart runs only on a restart that follows a recorded stop, not on the first
	 * start.
	 */
	private boolean wasStopped;
	/**
	 * Preference keys whose values are "Y" or "N"; sendPushData reads the DEVICE_FLAG_KEY value
	 * through the literal "c2dmSetTing", so the constant and that literal must stay equal.
	 */
	public static final String USER_FLAG_KEY = "userflag", DEVICE_FLAG_KEY = "c2dmSetTing";
	/**
	 * Both codes must differ from every other case label in onActivityResult (0, 10001, 10002,
	 * locationRequestCode, 800800 and the scanner's code), since that switch is the only dispatch
	 * on the code.
	 */
	public static final int AGREE_PUSH_REQUEST_CODE = 1 << 17, POPUP_BANNER_REQUEST_CODE = 196608;
	static final String TAG = WebViewActivity.class.getSimpleName();
	/**
	 * Checked in the 10001 result branch: when this file exists its URI is delivered instead of
	 * the picker's returned data.
	 */
	public File cameraImageFile;
	public BroadcastReceiver broadcastReceiver;
	CustomWebView webView;
	/**
	 * Delivered at most once in the 10001 result branch and then set to null, so the same callback
	 * is never answered twice.
	 */
	private ValueCallback<Uri> filePathCallback;
	private static final int requestTimeoutMillis = 30 * 1000;
	/** 1 이면 결과 복귀 시 post_submit() 호출 */
	int postSubmitState;
	/**
	 * Reassigned from the same "pref" file in onCreate and onActivityResult; nothing is persisted
	 * until commit() is called on it.
	 */
	SharedPreferences.Editor prefsEditor;
	private ProgressDialog progressDialog;
	/** Context */
	Context context;
	/** Prefernces */
	SharedPreferences prefs;
	/** CookieManager */
	private CookieManager cookieManager;
	com.tencent.mm.opensdk.openapi.IWXAPI weChatApi;
	/** 앱 활성화여부*/
	private boolean isActive;
	/** 파일 업로드 변수 */
	FileInputStream uploadStream;
	URL uploadUrl;
	/**
	 * Multipart framing pieces: a part opens with BOUNDARY_PREFIX + BOUNDARY + LINE_END and the
	 * body closes with BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + LINE_END, while the
	 * Content-Type header carries BOUNDARY alone; changing one of them requires the others to
	 * match.
	 */
	String LINE_END = "\r\n";
	String BOUNDARY_PREFIX = "--";
	String BOUNDARY = "*****";
	/** 업로드 시 쿠키를 가져올 URL */
	String homeUrl = "http://m.shop.example/handler/Index-Start?tracking=TAP_home";

	/** 백경로 자연스럽게 연출 */
	int backPressCount = 0;
	/** 첫 번째 백키 입력 시각 */
	private long backPressTime;
	String pendingUrl = "";
	/** 홈 버튼 */
	ImageButton homeButton;
	/** 장바구니버튼 */
	ImageButton customerButton;
	/** 이전 버튼 */
	ImageButton previousButton;
	/** 다음 버튼 */
	ImageButton nextButton;
	/** 내롯데 버튼 */
	ImageButton myLotteButton;
	/** 더보기 버튼 */
	private ImageButton moreButton;
	/** 오늘본상품 */
	ImageButton todayProductButton;
	/** 관심상품 */
	ImageButton interestProductButton;
	/** 하단메뉴 */
	private LinearLayout bottomMainMenu;
	/** 프로그래스 바 */
	ProgressBar progressBar;
	/** 하단 제일 위에 회색 배경 **/
	private LinearLayout layoutDim;
	/** 더보기 팝업메뉴 */
	private LinearLayout morePopupMenu;
	/** 팝업메뉴의 스크롤뷰 */
	private ScrollView scrollView;
	/**
	 * Two groups toggled against each other by setBottomFramesVisible: frames 2 to 4 versus frames
	 * 5 to 7; the swipe handler only sends the hide message while frame 5 is gone.
	 */
	private FrameLayout bottomFrame2;
	private FrameLayout bottomFrame3;
	private FrameLayout bottomFrame4;
	private FrameLayout bottomFrame5;
	private FrameLayout bottomFrame6;
	private FrameLayout bottomFrame7;
	/** 관심상품 배지 */
	TextView interestProductBadge;
	/** 오늘본상품 배지 */
	TextView todayProductBadge;
	/** 장바구니 배지 */
	TextView customerBadge;
	/**
	 * Icons in the more popup; each is routed through onClick, which closes the popup before
	 * loading its page.
	 */
	private ImageView moreSettingIcon;
	private ImageView moreOrderListIcon;
	private ImageView moreMessageIcon;
	private ImageView moreGuideIcon;
	private ImageView moreCounselIcon;
	private ImageView moreOrderTimeIcon;
	/** 스크롤 처리 */
	boolean isScrolling = false;
	/** 키패드 처리 */
	boolean isSoftKeypadShown = false;
	/** 튜토리얼 */
	boolean isTutorial = true;
	boolean isReserved = false;
	int reservedCount = 0;
	/** 회원아이디 */
	String customerId = "";
	/** 알림팝업 */
	boolean isAgreePopupShowing = false;
	/**
	 * Set by fetchExitBanner and cleared only when the banner popup returns to onActivityResult,
	 * so repeated back presses cannot start a second banner fetch while one is in flight or on
	 * screen.
	 */
	boolean isBackPending = false;
	/** 권한체크 */
	public boolean isAppAllowed = true;
	/** 권한 타입 */
	public final int storageRequestCode = 33339;
	/**
	 * Also used as a case label in onActivityResult, so it must not collide with the other result
	 * codes.
	 */
	public final int locationRequestCode = 33340;
	/** 스크롤 업다운 애니메이션 처리 */
	private boolean isTouchStart = true;
	private boolean isTouchMoving = false;
	private float touchDownY = 0;
	private float touchUpY = 0;
	/** 핸들러 */
	public Handler uiHandler = new WebViewMessageHandler(this);

	/** 위치 권한 보유 여부 */
	public boolean hasFineLocationPermission() {
		// Its result is snapshotted in onStop and compared again in onStart to detect a change
		// made outside the app.
		return android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 카메라 촬영을 하기 전에, 사용자의 퍼미션 여부를 체크하기 위해 사용
	 *
	 * @return
	 */
	public boolean hasCameraPermission() {
		return android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 이미지 업로드 권한을 체크하기 위해 사용.
	 *
	 * @return
	 */
	public boolean hasStoragePermission() {
		return android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Order Product 페이지 여부 (주문상품 페이지)
	 *
	 * @return
	 */
	public boolean isOrderProductPage() {
		// Starts from an empty string so a missing webView or a null URL both yield false instead
		// of throwing.
		String webViewUrl = "";
		if (webView != null) {
			webViewUrl = webView.getUrl();
		}
		return webViewUrl != null && webViewUrl.contains("m.shop.example/handler/BasketAddProductNew-OrderStart");
	}

	/**
	 * Unlike isOrderProductPage this requires webView to be set; it returns false only when the
	 * current URL is null. The settings page URL contains this path, which is what onStart checks.
	 */
	public boolean isAutoLoginPage() {
		if ((webView.getUrl() != null)) {
			return webView.getUrl().contains("handler/Member-AutoLogin");
		} else {
			return false;
		}
	}

	/** URI 경로 가져오기 */
	public String getPathFromUri(Uri contentUri) {
		// Reads the DATA column of the first row only; when the query returns no rows the result
		// is null.
		String[] proj = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		String path = null;

		if (cursor.moveToFirst()) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			path = cursor.getString(column_index);
		}
		cursor.close();

		return path;
	}

	/** 배지 처리 */
	void setBadge(TextView badge, int badgeCount) {
		// Badge text is clamped and positioned here; callers pass one of the three badge fields,
		// and onConfigurationChanged reads the counts from preferences.
		AppLog.debug("dev.han", "WebViewActivity  setBadge()");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		int textColor = Color.WHITE;
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context, 20.0F),
				DensityUtil.dpToPx(context, 20.0F));
		lps.gravity = Gravity.TOP;
		// Places the badge half a tab width from the left plus 7 dp, assuming five equal tabs: on
		// a 1080 px wide screen 1080 / 5 / 2 = 108 px before the 7 dp offset, with integer
		// division dropping remainders.
		lps.leftMargin = displayWidth / 5 / 2 + DensityUtil.dpToPx(context, 7.0F);
		lps.topMargin = DensityUtil.dpToPx(context, 7.0F);
		String badgeMessage;
		// Counts of 99 and above show as "99", e.g. 150 becomes "99"; badgeCount itself is
		// rewritten so the later text and visibility steps see the clamped value.
		if (badgeCount < 99) {
			badgeMessage = Integer.toString(badgeCount);
		} else {
			badgeCount = 99;
			badgeMessage = Integer.toString(badgeCount);
		}
		// The target is chosen by comparing view ids, so a view that is none of the three badges
		// falls through and nothing changes.
		if (badge.getId() == customerBadge.getId()) {
			customerBadge.setLayoutParams(lps);
			customerBadge.setTextColor(textColor);
			customerBadge.setText(Integer.toString(badgeCount));
			// Zero or negative counts hide the badge with GONE, so it takes no space; only
			// positive counts make it visible.
			if (badgeCount > 0) {
				customerBadge.setVisibility(View.VISIBLE);
				customerBadge.setText(badgeMessage);
			} else {
				customerBadge.setVisibility(View.GONE);
			}
		} else if (badge.getId() == todayProductBadge.getId()) {
			todayProductBadge.setLayoutParams(lps);
			todayProductBadge.setTextColor(textColor);
			todayProductBadge.setText(Integer.toString(badgeCount));
			if (badgeCount > 0) {
				todayProductBadge.setVisibility(View.VISIBLE);
				todayProductBadge.setText(badgeMessage);
			} else {
				todayProductBadge.setVisibility(View.GONE);
			}
		} else if (badge.getId() == interestProductBadge.getId()) {
			interestProductBadge.setLayoutParams(lps);
			interestProductBadge.setTextColor(textColor);
			interestProductBadge.setText(Integer.toString(badgeCount));
			if (badgeCount > 0) {
				interestProductBadge.setVisibility(View.VISIBLE);
				interestProductBadge.setText(badgeMessage);
			} else {
				interestProductBadge.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The flag blocks a second launch while the popup is up; the AGREE_PUSH_REQUEST_CODE branch of
	 * onActivityResult clears it.
	 */
	public void showAgreePushPopup() {
		AppLog.debug("dev.yoon", "showAgreePushPopup = showAgreePushPopup");
		if (!isAgreePopupShowing) {
			Intent intent = new Intent(this, AgreePushPopupActivity.class);
			isAgreePopupShowing = true;
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivityForResult(intent, AGREE_PUSH_REQUEST_CODE);
		}
	}

	/** 임시폴더 정리 */
	private void clearDirectory(File dir) {
		// A null argument stands for the app cache directory. Files are deleted recursively but
		// directories themselves are left; if listFiles yields null the resulting exception is
		// caught and printed, ending that level.
		if (dir == null) {
			clearDirectory(getCacheDir());
		} else {
			File[] filelist = dir.listFiles();
			try {
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].isDirectory()) {
						clearDirectory(filelist[i]);
					} else {
						filelist[i].delete();
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}

	/** 메뉴 아이콘 초기화 */
	final void resetMenuSelection() {
		// Clears the selected state of all six tab buttons; callers then select at most one, so at
		// most one tab appears active.
		homeButton.setSelected(false);
		todayProductButton.setSelected(false);
		interestProductButton.setSelected(false);
		myLotteButton.setSelected(false);
		customerButton.setSelected(false);
		moreButton.setSelected(false);
	}

	/** 메뉴 설정 */
	private void setMoreMenu() {
		AppLog.debug("dev.han", "WebViewActivity  setMoreMenu()");
		final int orientation = getResources().getConfiguration().orientation;
		boolean isPortrait = (Configuration.ORIENTATION_PORTRAIT == orientation);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Anchors the popup's right edge half a tab width in from the screen edge, less 20 dp: at
		// 720 px wide that is 720 / 5 / 2 = 72 px minus 20 dp.
		int halfTabWidth = dm.widthPixels / 5 / 2;
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) morePopupMenu.getLayoutParams();
		menuParams.rightMargin = halfTabWidth - DensityUtil.dpToPx(context, 20.0F);
		LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// Portrait lets the list size to its content; landscape caps it at 225 dp so the scroll
		// view scrolls instead of overflowing the shorter screen. Called from onCreate and
		// onConfigurationChanged.
		scrollParams.height = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtil.dpToPx(context, 225.0F);
	}

	/** 하단 메뉴 표시 여부 */
	final boolean isBottomMenuVisible() {
		return bottomMainMenu.getVisibility() == View.VISIBLE;
	}

	/**
	 * Hides only the cart and wishlist badges; the today-product badge is shown regardless of
	 * login state in onConfigurationChanged.
	 */
	final void hideBadges() {
		customerBadge.setVisibility(View.GONE);
		interestProductBadge.setVisibility(View.GONE);
	}

	/** 하단 메뉴 표시 및 숨김 */
	void setBottomMenuVisible(boolean visible) {
		int showVisible = visible ? View.VISIBLE : View.GONE;
		// The dummy view is toggled together with the menu so both appear and disappear as one.
		findViewById(R.id.dummy_view).setVisibility(showVisible);
		bottomMainMenu.setVisibility(showVisible);
	}

	/** 하단 모든 프래임 표시 및 숨김 기능*/
	public void setBottomFramesVisible(boolean show) {
		// Exactly one of the two frame groups is visible after each call: true shows frames 2 to
		// 4, false shows frames 5 to 7.
		if (show) {
			bottomFrame2.setVisibility(View.VISIBLE);
			bottomFrame3.setVisibility(View.VISIBLE);
			bottomFrame4.setVisibility(View.VISIBLE);
			bottomFrame5.setVisibility(View.GONE);
			bottomFrame6.setVisibility(View.GONE);
			bottomFrame7.setVisibility(View.GONE);
		} else {
			bottomFrame2.setVisibility(View.GONE);
			bottomFrame3.setVisibility(View.GONE);
			bottomFrame4.setVisibility(View.GONE);
			bottomFrame5.setVisibility(View.VISIBLE);
			bottomFrame6.setVisibility(View.VISIBLE);
			bottomFrame7.setVisibility(View.VISIBLE);
		}
	}

	public boolean handleSchemeIntent(Intent intentScheme) {
		Uri uriScheme = intentScheme.getData();
		if (uriScheme != null) {
			String scheme = uriScheme.getScheme();
			String host = uriScheme.getHost();
			if (scheme != null && scheme.length() > 0
					&& (scheme.equals("lottedutyfreeeng") || scheme.equals("lottedutyfreeseng")
					|| scheme.equals("lottedutyfreeeng"))) {
				if (host != null && host.equals("qrcode")) {
					startQrScanner();
				} else {
					String url = null;
					if (scheme.equals("lottedutyfreeeng")) {
						url = intentScheme.getDataString().replace("lottedutyfreeeng", "http");
					} else if (scheme.equals("lottedutyfreeseng")) {
						url = intentScheme.getDataString().replace("lottedutyfreeseng", "https");
					}
					if (url != null) {
						Uri target = Uri.parse(url);
						// Shop hosts load inside the WebView with AppConfig.getQuerySuffix(true);
						// any other host is handed to the system with ACTION_VIEW.
						if (isShopHost(target.getHost())) {
							webView.loadUrl(url + AppConfig.getQuerySuffix(true));
						} else {
							final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
							viewIntent.setData(target);
							startActivity(viewIntent);
						}
					}
					// True means the intent was consumed, which stops callers from loading the
					// home page or a pending URL on top of it; it requires a non-empty host.
					return host != null && !"".equals(host);
				}
			}
		}
		return false;
	}

	/** 쇼핑몰 도메인 여부 */
	private static boolean isShopHost(String host) {
		// Case-insensitive match on the bare domain or any subdomain: "M.Shop.Example" passes,
		// while "notshop.example" fails because the dot before "shop" is required.
		if (host == null) {
			return false;
		}
		String lower = host.toLowerCase(Locale.US);
		return lower.equals("shop.example") || lower.endsWith(".shop.example");
	}

	/** 파일 처리**/
	public void uploadFile(String uploadServerUrl, String uploadFilePath) {
		// Delegates with an empty field name; the part written by postMultipartFile takes its
		// filename from uploadFilePath.
		postMultipartFile(uploadServerUrl, "", uploadFilePath);
	}

	/** 파일 처리**/
	public void postMultipartFile(final String uploadServerUrl, final String fileName, final String uploadFilePath) {
		// Does blocking file and network I/O on the calling thread and reports the outcome by
		// posting runnables through runOnUiThread. Any exception, including the cast failing for a
		// non-HTTPS URL, ends in FileNameFail2Runnable.
		try {
			uploadStream = new FileInputStream(uploadFilePath);
			uploadUrl = new URL(uploadServerUrl);
			final HttpsURLConnection connection = (HttpsURLConnection) uploadUrl.openConnection();
			// Syncs first so the cookie store is current, then attaches the cookies that belong to
			// homeUrl so the upload request carries the WebView's session.
			CookieSyncManager.getInstance().sync();
			String cookies = CookieManager.getInstance().getCookie(homeUrl);

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Cookie", cookies);
			connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());

			dos.writeBytes(BOUNDARY_PREFIX + BOUNDARY + LINE_END);

			String name = "file1";

			// Writes the part header with a fixed field name "file1" and the file path as given,
			// followed by the blank line that separates headers from content.
			dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";filename=\"" + uploadFilePath + "\"" + LINE_END);
			dos.writeBytes(LINE_END);

			// Copies in chunks of at most 1024 bytes sized by available(): a 2500-byte file is
			// sent as 1024, 1024 and 452 bytes, after which available() is 0, a zero-length read
			// returns 0 and the loop ends.
			int bytesAvailable = uploadStream.available();
			int maxBufferSize = 1024;
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];
			int bytesRead = uploadStream.read(buffer, 0, bufferSize);
			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = uploadStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = uploadStream.read(buffer, 0, bufferSize);
			}
			dos.writeBytes(LINE_END);
			// The trailing LINE_END ends the file content and the closing boundary, with its extra
			// BOUNDARY_PREFIX, ends the whole body.
			dos.writeBytes(BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + LINE_END);

			uploadStream.close();
			dos.flush();

			// Reading the response is what completes the request; bytes are appended one at a time
			// as chars, so the reply is treated as single-byte text.
			InputStream is = connection.getInputStream();
			StringBuffer sbuf = new StringBuffer();
			for (int ch = 0; (ch = is.read()) != -1; ) {
				sbuf.append((char) ch);
			}
			String response = sbuf.toString().trim();

			dos.close();

			// The reply is split on "|": "OK|abc.jpg" passes "abc.jpg" to FileNameInfoRunnable. A
			// first field without "OK" gives FileNameFail1Runnable, and "OK" with no second field
			// throws and lands in the catch.
			String[] answer = response.split("\\|");
			if (answer[0].contains("OK")) {
				WebViewActivity.this.runOnUiThread(new FileNameInfoRunnable(this, answer[1]));
			} else {
				WebViewActivity.this.runOnUiThread(new FileNameFail1Runnable(this));
			}

		} catch (Exception ex) {
			// Logs the message and each stack frame, then reports the generic failure runnable on
			// the UI thread.
			AppLog.error("dev.yoon",  ex.getMessage() );
			StackTraceElement[] elements = ex.getStackTrace();
			for(int i = 0; i < elements.length; i++ ) {
				AppLog.error("dev.yoon",  elements[i].toString() );
			}
			WebViewActivity.this.runOnUiThread(new FileNameFail2Runnable(this));
		}
	}

	/** 앱 설치 여부 */
	public boolean isPackageInstalled(String packagename) {
		// Installed means getPackageInfo returned; only NameNotFoundException maps to false, other
		// exceptions propagate.
		PackageManager packageManager = context.getPackageManager();
		boolean installed = false;
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/** 이미지 리사이즈 */
	String resizeImageToTempFile(String filePath, int maxWidth, int maxHeight) {
		String fileName = null;

		try {
			// Decodes at a size fitted to maxWidth by maxHeight; if the decoded image already
			// fits, the original path is returned untouched and no file is written.
			Bitmap bitmap = BitmapScaler.decodeFileScaled(filePath, maxWidth, maxHeight, ScaleMode.FIT);
			if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight) {
				bitmap.recycle();
				return filePath;
			}
			// Larger images are scaled again and written to one fixed file in a scratch folder on
			// external storage, so each call overwrites the previous result.
			Bitmap scaled = BitmapScaler.scaleBitmap(bitmap, maxWidth, maxHeight, ScaleMode.FIT);
			String extStorage = Environment.getExternalStorageDirectory().toString();
			File scratchPad = new File(extStorage + "/TMMFOLDER");
			if (!scratchPad.exists()) {
				scratchPad.mkdir();
			}
			// fileName is set before writing, so the scaled path is returned once this point is
			// reached; any Throwable before it leaves fileName null and the original path is
			// returned.
			File file = new File(scratchPad.getAbsolutePath(), "tmp.png");
			fileName = file.getAbsolutePath();

			try {
				FileOutputStream fos = new FileOutputStream(file);
				scaled.compress(Bitmap.CompressFormat.JPEG, 75, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException ex) {
				AppLog.error("dev.yoon",  ex.getMessage() );
				StackTraceElement[] elements = ex.getStackTrace();
				for(int i = 0; i < elements.length; i++ ) {
					AppLog.error("dev.yoon",  elements[i].toString() );
				}
			} catch (Exception ex) {
				AppLog.error("dev.yoon",  ex.getMessage() );
				StackTraceElement[] elements = ex.getStackTrace();
				for(int i = 0; i < elements.length; i++ ) {
					AppLog.error("dev.yoon",  elements[i].toString() );
				}
			}
			scaled.recycle();
		} catch (Throwable t) {
		}

		if (fileName != null) {
			return fileName;
		}
		return filePath;
	}

	public void showPopupBanner(Object closeBanner) {
		// bannerType stays 0 (no banner) unless the JSON parses and a banner matching the login
		// state is found; PopupBannerActivity is started in every case with these three extras.
		int bannerType = 0;
		String bannerImage = "";
		String bannerUrl = "";
		String bannerJson = "";

		if (closeBanner != null) {
			bannerJson = String.valueOf(closeBanner);
		}

		if (bannerJson.length() > 0 && bannerJson != null) {
			// Strings shorter than 10 characters are treated as carrying no banner and are not
			// parsed.
			if (bannerJson.length() < 10) {
				bannerType = 0;
			} else {
				JSONObject noLoginObject = null;
				JSONObject loginObject = null;
				try {
					JSONObject jsonObj = new JSONObject(bannerJson);
					// "list" is read as a string and parsed again, so it may be a JSON array or a
					// string holding one; a JSONException before bannerType = 1 leaves type 0.
					JSONArray bannerList = new JSONArray(jsonObj.getString("list"));

					// Entries are sorted by LOGIN_IMG: "Y" goes to loginObject and anything else
					// to noLoginObject; later entries overwrite earlier ones, so the last of each
					// kind wins.
					for (int i = 0; i < bannerList.length(); i++) {
						JSONObject bannerObject = bannerList.getJSONObject(i);
						if (bannerObject.getString("LOGIN_IMG").equals("Y")) {
							loginObject = bannerObject;
						} else {
							noLoginObject = bannerObject;
						}
					}

					bannerType = 1;

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (bannerType == 1) {
					// The login state comes from the "LoginYN" preference; a missing matching
					// entry drops back to type 0.
					if (prefs.getString("LoginYN", "N").equals("Y")) {
						if (loginObject != null) {
							try {
								bannerImage = loginObject.getString("BANNER_IMAGE");
								bannerUrl = loginObject.getString("BANNER_URL");
								if (bannerUrl.contains("?")) {
									bannerUrl = bannerUrl + "&tracking=MO_CLOSE_E_LOGIN";
								} else {
									bannerUrl = bannerUrl + "?tracking=MO_CLOSE_E_LOGIN";
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							bannerType = 0;
						}
					} else if (noLoginObject != null) {
						try {
							bannerImage = noLoginObject.getString("BANNER_IMAGE");
							bannerUrl = noLoginObject.getString("BANNER_URL");
							if (bannerUrl.contains("?")) {
								bannerUrl = bannerUrl + "&tracking=MO_CLOSE_E_LOGOUT";
							} else {
								bannerUrl = bannerUrl + "?tracking=MO_CLOSE_E_LOGOUT";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						bannerType = 0;
					}
				}
			}
		}

		// 팝업 Activity 를 생성합니다.
		Intent intent = new Intent(this, PopupBannerActivity.class);
		// The popup's answer arrives in onActivityResult under POPUP_BANNER_REQUEST_CODE, which
		// clears isBackPending and either exits or loads the returned URL.
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("bannerType", bannerType);
		intent.putExtra("bannerImage", bannerImage);
		intent.putExtra("bannerUrl", bannerUrl);
		startActivityForResult(intent, POPUP_BANNER_REQUEST_CODE);
	}

	/**
	 * The positive button runs the caller's listener, which carries the navigation that onClick or
	 * onKeyDown deferred; the negative button uses ConfirmDismissListener, so nothing else
	 * happens.
	 */
	public void showOrderOutDialog(DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.popupbanner_title));
		builder.setMessage(getResources().getString(R.string.order_out_msg));
		builder.setNegativeButton(getResources().getString(R.string.push_popup_refuse), new ConfirmDismissListener(this));
		builder.setPositiveButton(getResources().getString(R.string.push_popup_agree), okListener);
		builder.show();

	}

	/** 푸시 수신 설정 결과 안내 */
	public void showPushStatusToast(String flag) {
		// Any flag other than "Y" produces the opt-out wording.
		StringBuilder builder = new StringBuilder();
		if (flag.equals("Y")) {
			builder.append("You have opted to receive push\n notifications on ");
		} else {
			builder.append("You have opted out of receiving \n push notifications on ");
		}
		Calendar calendar = Calendar.getInstance();
		// Builds month-day-year without zero padding; Calendar.MONTH counts from zero, so index 2
		// is shown as 3.
		StringBuilder message = builder.append(calendar.get(Calendar.MONTH) + 1).append("-")
				.append(calendar.get(Calendar.DAY_OF_MONTH)).append("-")
				.append(calendar.get(Calendar.YEAR))
				.append("\n\nPush notifications are delivered based on your device\u2019s settings.");
		Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps the more button's selected state, the dim layer and the popup in step; a click on the
	 * dim layer closes the popup through onClick.
	 */
	private void setMoreMenuVisible(boolean visible) {
		int showVisible = visible ? View.VISIBLE : View.GONE;
		moreButton.setSelected(visible);
		layoutDim.setVisibility(showVisible);
		morePopupMenu.setVisibility(showVisible);
	}

	/**
	 * Watches gestures before any child sees them and always passes the event on to super, so
	 * WebView scrolling and clicks are unaffected. The first move records the start Y; on release
	 * a vertical travel over 10 px counts as a swipe, e.g. down at 400 and up at 405 is ignored,
	 * up at 300 is an upward swipe.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				isTouchMoving = true;

				if (isTouchStart) {
					touchDownY = motionEvent.getY();
					isTouchStart = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// While the tutorial flag is set the release does nothing, including the reset
				// below, so the recorded start position stays until a release after the tutorial
				// ends.
				if (!isTutorial) {
					touchUpY = motionEvent.getY();
					isTouchStart = true;

					if (isTouchMoving) {

						// No show or hide message is sent while the page is at its bottom.
						if (!webView.isAtBottom()) {
							if (touchDownY < touchUpY) {
								// Finger moved down: message 11 is sent only if the bottom menu is
								// hidden, the soft keyboard is not shown and the tutorial is over.
								if (touchUpY - touchDownY > 10) {
									if (!isScrolling) {
										AppLog.debug("dhan", "down -> up");
										AppLog.debug("dhan", "systemMenuLayout.getVisibility() : " + bottomMainMenu.getVisibility() + " ,  isSoftKeypadShow : " + isSoftKeypadShown + " ,  mIsTutorial : " + isTutorial);
										if (!isBottomMenuVisible()) {
											if (!isSoftKeypadShown && !isTutorial)
												// 하단 메뉴 표시
												uiHandler.sendEmptyMessage(11);
										}
									}
									// isScrolling takes the at-bottom state after each swipe;
									// while it is true the next swipe sends no message.
									isScrolling = webView.isAtBottom();
								}
							} else if (touchDownY > touchUpY) {
								// Finger moved up: message 10 is sent only when frame 5 is gone
								// and the more popup is closed, so the menu is not hidden while
								// those are on screen.
								if (touchDownY - touchUpY > 10) {
									if (!isScrolling) {
										AppLog.debug("dhan", "up -> down");
										AppLog.debug("dhan", "systemMenuLayout.getHeight() = " + bottomMainMenu.getHeight());
										if ((bottomFrame5.getVisibility() == View.GONE) && (morePopupMenu.getVisibility() == View.GONE))
											// 하단 메뉴 숨김
											uiHandler.sendEmptyMessageDelayed(10, 0);
									}
									isScrolling = webView.isAtBottom();
								}
							}
						}
					}

					// Resets the tracking so the next move records a fresh start position.
					touchDownY = 0;
					touchUpY = 0;
					isTouchMoving = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	/**
	 * Flips the popup based on its current visibility.
	 */
	public void toggleMoreMenu() {
		boolean isMoreMenuShown = morePopupMenu.getVisibility() == View.VISIBLE;
		setMoreMenuVisible(!isMoreMenuShown);
	}

	/**
	 * "Settings" runs AppSettingsOpenListener and "Cancel" runs NoOpDialogListener; the guide
	 * methods and permission denials reuse this dialog.
	 */
	public void showSettingsDialog(String msg, String title) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("Settings", new AppSettingsOpenListener(this));
		builder.setNegativeButton("Cancel", new NoOpDialogListener(this));
		builder.show();
	}

	/**
	 * The scanner result returns to onActivityResult under the scanner's REQUEST_CODE. On API 23
	 * and up the camera permission is checked first; every exception is swallowed, so a failure
	 * shows no message.
	 */
	public void startQrScanner() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				AppLog.debug("dev.yoon", "camera permission = " + android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA"));
				if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
					// Class.forName throws if the camera class cannot be loaded, which skips the
					// scan through the catch.
					Class.forName("android.hardware.Camera");
					new com.google.zxing.integration.android.IntentIntegrator(this).initiateScan();
				} else {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {

					}
					// Asks with code 500; onRequestPermissionsResult starts the scan on grant or
					// shows the settings dialog on denial. The empty rationale branch adds
					// nothing.
					ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 500);
				}
			} else {
				Class.forName("android.hardware.Camera");
				new com.google.zxing.integration.android.IntentIntegrator(this).initiateScan();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Single "OK" button handled by DialogDismissListener.
	 */
	public void showAlertDialog(String msg, String title) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogDismissListener(this));
		builder.show();
	}

	/**
	 * Sets up everything in order: window, preferences, cookies, the registration id, views,
	 * WebView settings and listeners, then the first page, the more menu and the keyboard
	 * detector. Cookies are set before any loadUrl so the first request carries them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview_activity);
		AppLog.verbose(TAG, "**** GHWebViewActivity -> onCreate");
		context = WebViewActivity.this;
		isActive = true;
		// Locks the screen to portrait and marks "isWebView" true in preferences; onActivityResult
		// marks it again on every return.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("isWebView", true);
		prefsEditor.commit();
		final ImageView intro = (ImageView) findViewById(R.id.webview_intro);
		// HideViewTask receives the intro image and runs 3000 ms later on this thread's handler.
		new Handler().postDelayed(new HideViewTask(this, intro), 3000);
		weChatApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_APP_ID", true);
		weChatApi.registerApp("YOUR_APP_ID");
		CookieSyncManager.createInstance(this);
		// The dialog is shown and dismissed at once; the dismissed instance is stored in a static
		// application field.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.update), true);
		progressDialog.dismiss();
		LotteDfsApplication.progressDialog = progressDialog;

		cookieManager = CookieManager.getInstance();
		if (!cookieManager.acceptCookie())
			cookieManager.setAcceptCookie(true);

		// 최초 실행 시 쿠키 제거
		prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// "pref_first" defaults to true, so only the first launch wipes all cookies; a failure
		// there is logged and the flag is still written false.
		if (prefs.getBoolean("pref_first", true)) {
			try {
				cookieManager.removeAllCookie();
			} catch (Exception ex) {
				AppLog.exception(ex);
			}
			prefsEditor.putBoolean("pref_first", false);
		}
		prefsEditor.commit();

		// 레지스트레이션 아이디를 얻어 옵니다.
		prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		final String regId = prefs.getString("registration_id", "");

		// Resolution order: stored "registration_id", then an existing static value, then the
		// token from PMSUtil, and finally "notoken" when the token is empty. The result feeds the
		// pushCode cookie below.
		if (regId.equals("")) {
			if (LotteDfsApplication.registrationId.equals("")) {
				if (PMSUtil.getGCMToken(context).length() > 0) {
					LotteDfsApplication.registrationId = PMSUtil.getGCMToken(context);
				} else {
					LotteDfsApplication.registrationId = "notoken";
				}
			}
		} else {
			LotteDfsApplication.registrationId = regId;
		}

		// 쿠키정보 등록
		cookieManager.setCookie("m.shop.example", "flickCookie=0");
		//Android용 플래그
		cookieManager.setCookie("m.shop.example", "checkApp=App");
		//휴대폰 유형
		cookieManager.setCookie("m.shop.example", "PhoneType=Android");
		// PUSH 코드
		cookieManager.setCookie("m.shop.example", "pushCode=" + LotteDfsApplication.registrationId);
		//버전코드
		cookieManager.setCookie("m.shop.example", "appVer=" + LotteDfsApplication.versionName);
		cookieManager.setCookie("m.shop.example", "maketV=G");
		// Syncs the six cookies just set on the shop host, including pushCode and appVer, before
		// the first page load further down.
		CookieSyncManager.getInstance().sync();

		bottomMainMenu = (LinearLayout) findViewById(R.id.bottom_main_menu);
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		webView = (CustomWebView) findViewById(R.id.webview);

		// ScrollStateListener receives this activity and is notified by CustomWebView of scroll
		// changes.
		webView.setOnScrollListener(new ScrollStateListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		}

		homeButton = (ImageButton) findViewById(R.id.homeButton);
		previousButton = (ImageButton) findViewById(R.id.previousButton);
		nextButton = (ImageButton) findViewById(R.id.nextButton);
		moreButton = (ImageButton) findViewById(R.id.moreButton);
		customerButton = (ImageButton) findViewById(R.id.customerButton);
		todayProductButton = (ImageButton) findViewById(R.id.todayProductButton);
		interestProductButton = (ImageButton) findViewById(R.id.interstProductButton);
		myLotteButton = (ImageButton) findViewById(R.id.myLotteButton);
		layoutDim = (LinearLayout) findViewById(R.id.layout_dim);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		morePopupMenu = (LinearLayout) findViewById(R.id.more_popup_menu);
		moreSettingIcon = (ImageView) findViewById(R.id.more_setting);
		moreOrderListIcon  = (ImageView) findViewById(R.id.more_orderlist);
		moreMessageIcon  = (ImageView) findViewById(R.id.more_message);
		moreGuideIcon  = (ImageView) findViewById(R.id.more_guide);
		moreCounselIcon  = (ImageView) findViewById(R.id.more_counsel);
		moreOrderTimeIcon  = (ImageView) findViewById(R.id.more_ordertime);
		customerBadge = (TextView) findViewById(R.id.customerBadge);
		todayProductBadge = (TextView) findViewById(R.id.todayProductBadge);
		interestProductBadge = (TextView) findViewById(R.id.interstProductBadge);
		bottomFrame2 = (FrameLayout) findViewById(R.id.bottom_frame_2);
		bottomFrame3 = (FrameLayout) findViewById(R.id.bottom_frame_3);
		bottomFrame4 = (FrameLayout) findViewById(R.id.bottom_frame_4);
		bottomFrame5 = (FrameLayout) findViewById(R.id.bottom_frame_5);
		bottomFrame6 = (FrameLayout) findViewById(R.id.bottom_frame_6);
		bottomFrame7 = (FrameLayout) findViewById(R.id.bottom_frame_7);

		// 웹크롬 클라이언트 설정
		webView.setWebChromeClient(new WebViewChromeClient(this));
		// JavaScript must be enabled for the "androidbridge" interface added below and for every
		// javascript: URL this class loads.
		webView.getSettings().setJavaScriptEnabled(true);

		// 사용자 에이전트 등록
		StringBuffer userAgent = new StringBuffer(webView.getSettings().getUserAgentString()).append(";mdfsmobile;newmobile;playstore");
		// Appends three tokens to the default user agent, so every request from this WebView
		// carries them after the stock string.
		webView.getSettings().setUserAgentString(userAgent.toString());

		// 웹뷰 셋팅
		webView.setWebViewClient(new MyWebClient(this));

		// webView 초기화
		webView.addJavascriptInterface(new WebViewJsBridge(this), "androidbridge");
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		//zoom 설정
		webView.getSettings().setBuiltInZoomControls(true);
		// Pinch zoom stays on while the on-screen zoom buttons are hidden: by reflection before
		// API 11, by setDisplayZoomControls(false) after; any failure is only logged.
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				((ZoomButtonsController) webView.getClass().getMethod("getZoomButtonsController").invoke(webView)).getContainer().setVisibility(View.GONE);
			else
				webView.getSettings().setDisplayZoomControls(false);
		} catch (Exception ex) {
			AppLog.exception(ex);
		}

		// On API 21 and up allows mixed content in compatibility mode and turns on third-party
		// cookies for this WebView, since these settings exist only from that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}

		//웹뷰의 배율을 디바이스에 맞게 셋팅
		webView.setInitialScale(1);
		// With initial scale 1 (percent), overview mode and a wide viewport, the page is laid out
		// at its viewport width and zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		homeButton.setOnClickListener(this);
		customerButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		todayProductButton.setOnClickListener(this);
		interestProductButton.setOnClickListener(this);
		myLotteButton.setOnClickListener(this);
		moreOrderListIcon.setOnClickListener(this);
		moreSettingIcon.setOnClickListener(this);
		moreMessageIcon.setOnClickListener(this);
		moreOrderTimeIcon.setOnClickListener(this);
		moreGuideIcon.setOnClickListener(this);
		moreCounselIcon.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		layoutDim.setOnClickListener(this);

		// A failed version file shows the error notice and skips tab selection, scheme handling
		// and the home page.
		if (((LotteDfsApplication) getApplication()).isVersionFileFailed()) {
			webView.loadUrl("http://m.shop.example/notice/error_notice.htm");
		} else {
			resetMenuSelection();
			final Intent intent = this.getIntent();
			final String url = intent.getDataString();
			// Highlights the tab whose URL fragment appears in the launch intent's data; no match
			// leaves all tabs cleared.
			if (!TextUtils.isEmpty(url)) {
				if (url.contains("/handler/Index-Start?tracking=TAP_home")) {
					homeButton.setSelected(true);
				} else if (url.contains("/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today")) {
					todayProductButton.setSelected(true);
				} else if (url.contains("/handler/BasketView-WishProduct?tracking=TAP_wish")) {
					interestProductButton.setSelected(true);
				} else if (url.contains("/handler/Mypage-Main?tracking=TAP_mypage")) {
					myLotteButton.setSelected(true);
				} else if (url.contains("/handler/BasketView-Start?tracking=TAP_cart")) {
					customerButton.setSelected(true);
				}
			}
			// The home page loads unless handleSchemeIntent consumed the intent; loadHomePage also
			// selects the home tab.
			if(!handleSchemeIntent(intent)){
				loadHomePage();
			}

		}

		setMoreMenu();

		// 키패드 표시 여부 감지
		KeyboardDetectView keyboardView = new KeyboardDetectView(this);
		// The detector is laid over the whole content area; the shown and hidden handlers each
		// receive this activity.
		this.addContentView(keyboardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		keyboardView.setOnShownKeyboard(new KeyboardShownHandler(this));

		keyboardView.setOnHiddenKeyboard(new KeyboardHiddenHandler(this));
	}

	/**
	 * Every click except the more button closes the popup, and the tab selection is cleared before
	 * the switch so each branch's load method reselects its own tab. On the order page each
	 * destination is routed through showOrderOutDialog.
	 */
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id != R.id.moreButton) {
			setMoreMenuVisible(false);
		}

		resetMenuSelection();
		switch (id) {
			// 화살표 뒤로가기 버튼
			case R.id.previousButton:
				// Back runs history.back() in page JavaScript, while forward calls goForward
				// directly; both act only when the WebView has history in that direction.
				if (webView.canGoBack()) {
					if (isOrderProductPage()) {
						showOrderOutDialog(new DialogBackListener(this));
					} else {
						webView.loadUrl("javascript:history.back()");
					}
				}
				break;
			case R.id.nextButton:
				if (webView.canGoForward()) {
					if (isOrderProductPage()) {
						showOrderOutDialog(new DialogForwardListener(this));
					} else {
						webView.goForward();
					}
				}
				break;
			case R.id.more_setting:
				if (isOrderProductPage()) {
					showOrderOutDialog(new SettingsPageClickListener(this));
				} else {
					loadSettingsPage();
				}
				break;
			case R.id.more_orderlist:
				if (isOrderProductPage()) {
					showOrderOutDialog(new OrderListPageClickListener(this));
				} else {
					loadOrderListPage();
				}
				break;
			case R.id.more_message:
				if (isOrderProductPage()) {
					showOrderOutDialog(new MessagePageClickListener(this));
				} else {
					loadMessagePage();
				}
				break;
			case R.id.more_ordertime:
				if (isOrderProductPage()) {
					showOrderOutDialog(new OrderTimePageClickListener(this));
				} else {
					loadOrderTimePage();
				}
				break;
			case R.id.more_guide:
				if (isOrderProductPage()) {
					showOrderOutDialog(new GuidePageClickListener(this));
				} else {
					loadGuidePage();
				}
				break;
			case R.id.more_counsel:
				if (isOrderProductPage()) {
					showOrderOutDialog(new CounselPageClickListener(this));
				} else {
					loadCounselPage();
				}
				break;
			case R.id.homeButton:
				if (isOrderProductPage()) {
					showOrderOutDialog(new HomePageClickListener(this));
				} else {
					goHome();
				}
				break;
			case R.id.customerButton:
				if (isOrderProductPage()) {
					showOrderOutDialog(new CartPageClickListener(this));
				} else {
					loadCartPage();
				}
				break;
			case R.id.todayProductButton:
				if (isOrderProductPage()) {
					showOrderOutDialog(new TodayProductPageClickListener(this));
				} else {
					loadTodayProductPage();
				}
				break;
			case R.id.interstProductButton:
				if (isOrderProductPage()) {
					showOrderOutDialog(new WishPageClickListener(this));
				} else {
					loadWishPage();
				}
				break;
			case R.id.myLotteButton:
				if (isOrderProductPage()) {
					showOrderOutDialog(new MyPageClickListener(this));
				} else {
					loadMyPage();
				}
				break;
			case R.id.moreButton:
				toggleMoreMenu();
				break;
			case R.id.layout_dim:
				setMoreMenuVisible(false);
				break;
		}
	}

	public void goHome() {
		// Differs from loadHomePage by resetting flickCookie, syncing it and showing frames 2 to 4
		// before loading; cookieManager is fetched if still null.
		if (cookieManager == null) {
			cookieManager = CookieManager.getInstance();
		}

		cookieManager.setCookie("m.shop.example", "flickCookie=0");
		CookieSyncManager.getInstance().sync();

		homeButton.setSelected(true);
		setBottomFramesVisible(true);

		webView.loadUrl("http://m.shop.example/handler/Index-Start?tracking=TAP_home" + AppConfig.getQuerySuffix(false));
	}

	public void loadCartPage() {
		// Each tab loader selects its button and appends AppConfig.getQuerySuffix(false);
		// handleSchemeIntent passes true for URLs arriving by intent.
		customerButton.setSelected(true);
		webView.loadUrl("http://m.shop.example/handler/BasketView-Start?tracking=TAP_cart" + AppConfig.getQuerySuffix(false));
	}

	public void loadHomePage() {
		homeButton.setSelected(true);
		webView.loadUrl("http://m.shop.example/handler/Index-Start?tracking=TAP_home" + AppConfig.getQuerySuffix(false));
	}

	public void loadTodayProductPage() {
		todayProductButton.setSelected(true);
		webView.loadUrl("http://m.shop.example/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today" + AppConfig.getQuerySuffix(false));
	}

	public void loadSettingsPage() {
		// Its URL contains the Member-AutoLogin path, so isAutoLoginPage is true here, which
		// enables the permission-change checks in onStart.
		setBottomFramesVisible(true);
		webView.loadUrl("http://m.shop.example/handler/Member-AutoLogin?tracking=TAP_settings&page=App_setting" + AppConfig.getQuerySuffix(false));
	}

	public void loadWishPage() {
		interestProductButton.setSelected(true);
		webView.loadUrl("http://m.shop.example/handler/BasketView-WishProduct?tracking=TAP_wish" + AppConfig.getQuerySuffix(false));
	}

	public void loadMyPage() {
		myLotteButton.setSelected(true);
		// This page and the order list load over https; the other tab URLs use http, and
		// onKeyDown's history matching uses the same prefixes.
		webView.loadUrl("https://m.shop.example/handler/Mypage-Main?tracking=TAP_mypage" + AppConfig.getQuerySuffix(false));
	}

	public void loadOrderListPage() {
		// Order list, order time, guide, counsel and messages switch to frames 5 to 7, while home
		// and settings switch to frames 2 to 4.
		setBottomFramesVisible(false);
		webView.loadUrl("https://m.shop.example/handler/Mypage-OrderList?tracking=TAP_orderlist" + AppConfig.getQuerySuffix(false));
	}

	public void loadOrderTimePage() {
		setBottomFramesVisible(false);
		webView.loadUrl("http://m.shop.example/handler/Mypage-TimeCheck?tracking=TAP_ordertime" + AppConfig.getQuerySuffix(false));
	}

	public void loadGuidePage() {
		setBottomFramesVisible(false);
		webView.loadUrl("http://m.shop.example/handler/ShoppingGuide-ShoppingGuide?tracking=TAP_guid" + AppConfig.getQuerySuffix(false));
	}

	public void loadCounselPage() {
		setBottomFramesVisible(false);
		webView.loadUrl("http://m.shop.example/handler/Customer-Counsel?tracking=TAP_counsel" + AppConfig.getQuerySuffix(false));
	}

	public void loadMessagePage() {
		setBottomFramesVisible(false);
		// A bundled page; onResume fills it from the local message table when it is the current
		// URL.
		webView.loadUrl("file:///android_asset/shopping_notice.html");
	}

	/**
	 * Every return first re-marks "isWebView", shows frames 2 to 4 and closes the more popup,
	 * whatever the request code, then dispatches on the code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		prefsEditor.putBoolean("isWebView", true);
		prefsEditor.commit();

		AppLog.debug(TAG,"requestCode : " + requestCode);
		AppLog.debug(TAG,"resultCode : " + resultCode);
		setBottomFramesVisible(true);
		setMoreMenuVisible(false);
		switch (requestCode) {
			case 0:
				// Code 0 calls the page's post_submit() only when postSubmitState is 1.
				if (postSubmitState == 1) {
					AppLog.debug(TAG, "isp");
					webView.loadUrl("javascript:post_submit()");
				}
				break;
			case 10001:
				// 파일 선택 결과를 웹뷰에 전달
				if (resultCode == Activity.RESULT_OK && filePathCallback != null) {
					// A camera file that exists takes precedence over the picker's data; either
					// way the callback is answered once and then cleared.
					Uri result = (intent != null && resultCode == Activity.RESULT_OK) ? intent.getData() : null;
					if (cameraImageFile.exists()) {
						filePathCallback.onReceiveValue(Uri.fromFile(cameraImageFile));
						filePathCallback = null;
						break;
					}
					filePathCallback.onReceiveValue(result);
					filePathCallback = null;
				}
				break;
			case 10002: {
				if (resultCode == Activity.RESULT_OK) {
					// Code 10002 comes from the photo picker started after the storage permission
					// is granted; the resolved path goes to PassportUploadTask on a new thread,
					// since Android forbids network I/O on the main thread.
					String path = getPathFromUri(intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null);
					Log.e("전송", "시~~작 ~~~~~!");
					Thread thread = new Thread(new PassportUploadTask(this, path));
					thread.start();
				}
				break;
			}
			case FileChooser.REQUEST_PHOTO: {
				if (resultCode == Activity.RESULT_OK) {
					// Resolves the chooser's photo URI to a file path and passes it to the page
					// function getFileNameInfo.
					FileChooser fileChooser = FileChooser.getInstance(this, webView);
					final String fileUrl = getPathFromUri(fileChooser.getPhotoUri());
					webView.loadUrl("javascript:"+"getFileNameInfo('" +fileUrl+"')");
				}
				break;
			}
			case locationRequestCode:
				if (hasFineLocationPermission()) {
				}
				break;
			case AGREE_PUSH_REQUEST_CODE: {
				// The popup flag is cleared for any result; result codes other than OK and
				// CANCELED change nothing else.
				isAgreePopupShowing = false;
				switch (resultCode) {
					case Activity.RESULT_OK: {
						// Accepting stores "Y" for the device; with a logged-in customer (id
						// longer than one character) the user flag is also "Y" and
						// PushAgreedSendTask runs on its own thread.
						prefsEditor.putString(DEVICE_FLAG_KEY, "Y");
						AppLog.debug("dev.yoon", "AGREE_PUSH_POPUP_REQUEST_CODE RESULT_OK " + customerId);
						if (customerId.length() > 1) {
							AppLog.debug("dev.yoon", "AGREE_PUSH_POPUP_REQUEST_CODE RESULT_OK " + customerId);
							prefsEditor.putString(USER_FLAG_KEY, "Y");
							prefsEditor.commit();
							Thread thread = new Thread(new PushAgreedSendTask(this));
							thread.start();
						}
						prefsEditor.commit();
						showPushStatusToast("Y");
						SetConfig config = new SetConfig(context);
						// SetConfig receives the four flags and PushResponseCallback; refusal
						// below sends "N", "N", "N", "Y" with PushRefreshCallback instead.
						config.request("Y", "Y", "Y", "Y", new PushResponseCallback(this));
						break;
					}
					case Activity.RESULT_CANCELED: {
						prefsEditor.putString(DEVICE_FLAG_KEY, "N");
						AppLog.debug("dev.yoon", "AGREE_PUSH_POPUP_REQUEST_CODE RESULT_CANCELED" + customerId);
						if (customerId.length() > 1) {
							prefsEditor.putString(USER_FLAG_KEY, "N");
							prefsEditor.commit();
							Thread thread = new Thread(new PushRefusedSendTask(this));
							thread.start();
						}
						prefsEditor.commit();
						showPushStatusToast("N");
						SetConfig config = new SetConfig(context);
						config.request("N", "N", "N", "Y", new PushRefreshCallback(this));
						break;
					}
				}
			}
			break;
			case POPUP_BANNER_REQUEST_CODE: {
				// Clearing isBackPending for any result lets the next back press fetch the banner
				// again.
				isBackPending = false;
				if (resultCode == Activity.RESULT_OK) {
					String result = intent.getStringExtra("result");
					// "exit" sends the task back, finishes, asks ActivityManager to restart the
					// package and kills this process; any other result is taken as a URL and
					// loaded through LoadUrlRunnable.
					if (result.equals("exit")) {
						moveTaskToBack(true);
						finish();

						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(getPackageName());
						android.os.Process.killProcess(android.os.Process.myPid());
					} else {
						WebViewActivity.this.runOnUiThread(new LoadUrlRunnable(this, result));
					}
				}
			}
			break;
			case 800800: {
				// Code 800800 goes back in page history whatever the result code.
				webView.loadUrl("javascript:history.back()");
			}
			break;
			case com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE:
				AppLog.debug(TAG,"request_code");
				if (resultCode == Activity.RESULT_OK) {
					// A "bar_input" extra marks manual entry, whose value goes to loadFallbackPage
					// and then falls through to the error log line.
					if (intent.getBooleanExtra("bar_input", false)) {
						String message = intent.getStringExtra("bar_value");
						loadFallbackPage(message);
						AppLog.debug(TAG,""+intent.getStringExtra("bar_value"));
					} else {
						com.google.zxing.integration.android.IntentResult rawResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

						if (null != rawResult) {
							AppLog.debug(TAG, rawResult.getFormatName());
							AppLog.debug(TAG, rawResult.getContents());
							// QR contents with an http or https scheme on a shop host load in the
							// WebView; any other scheme opens externally, with a missing handler
							// only logged, and contents without a scheme do nothing.
							if(rawResult.getFormatName().equals("QR_CODE")) {
								String rawUrl = rawResult.getContents();
								Uri uri = Uri.parse(rawUrl);
								String domain = uri.getScheme();
								if (domain != null) {
									String host = uri.getHost();
									if (domain.startsWith("http") && host != null && (host.equals("shop.example") || host.endsWith(".shop.example"))) {
										webView.loadUrl(rawUrl);
									} else {
										final Intent linkIntent = new Intent(Intent.ACTION_VIEW);
										linkIntent.setData(Uri.parse(rawUrl));
										try {
											startActivity(linkIntent);
										} catch (ActivityNotFoundException e) {
											AppLog.exception(e);
										}
									}
								}
								break;
							}
							// Non-QR formats go to loadFallbackPage with their contents.
							AppLog.verbose("test", rawResult.getFormatName() + " | " + rawResult.getContents());
							loadFallbackPage(rawResult.getContents());
							break;
						}
					}
				}
				// Reached for non-OK results, manual entry and a null parse result; the QR
				// branches and other formats exit earlier through their breaks.
				AppLog.debug(TAG,"qr_code_error");
				break;
		}
	}

	/**
	 * 오리엔테이션 변경 이벤트
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// During the tutorial this only sends message 10; otherwise badges, the more menu and the
		// bottom menu are refreshed for the new configuration.
		if (isTutorial) {
			uiHandler.sendEmptyMessage(10);
		} else {
			prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// Cart and wishlist badges depend on "LoginYN" being "Y"; the today-product badge is
			// refreshed in both cases.
			if ("Y".equals(prefs.getString("LoginYN", "N"))) {
				setBadge(customerBadge, prefs.getInt("customerBadgeCount", 0));
				setBadge(interestProductBadge, prefs.getInt("interstProductBadgeCount", 0));
			} else {
				hideBadges();
			}
			setBadge(todayProductBadge, prefs.getInt("todayProductBadgeCount", 0));
			setMoreMenu();
			AppLog.verbose("test", "방향 : " + newConfig.orientation);
			// Message 11 is resent only when the bottom menu is already visible.
			if (isBottomMenuVisible()) {
				uiHandler.sendEmptyMessage(11);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clears PMS state and the cache directory; session cookies are removed only while
		// "login_check" is "N", so a checked login keeps them.
		PMS.clear();
		clearDirectory(null);
		if (prefs.getString("login_check", "N").equals("N")) {
			cookieManager.removeSessionCookie();
		}
		CookieSyncManager.getInstance().stopSync();
		super.onDestroy();

	}

	/**
	 * Returns false only while isAppAllowed is false, leaving the key to default handling; every
	 * other path returns true and consumes the key, including keys other than back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!isAppAllowed) {
				return false;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// An open popup or dim layer is closed first and the press goes no further.
				if (layoutDim.getVisibility() == View.VISIBLE || morePopupMenu.getVisibility() == View.VISIBLE) {
					setMoreMenuVisible(false);
					return true;
				}
				backPressCount++;
				long currentTime = System.currentTimeMillis();
				String webViewUrl;
				try {
					// A missing or unreadable URL is treated as the home URL, which leads to the
					// exit banner branch.
					if (TextUtils.isEmpty(webView.getUrl())) {
						webViewUrl = "http://m.shop.example/handler/Index-Start?tracking=TAP_home";
					} else {
						webViewUrl = webView.getUrl();
					}
				} catch (Exception e) {
					webViewUrl = "http://m.shop.example/handler/Index-Start?tracking=TAP_home";
					AppLog.error(TAG, "webViewUrl===========>" + e.getMessage());
				}
				// First press: on the home page fetch the exit banner; with history go back; with
				// no history fetch the banner. A second press within 1000 ms fetches the banner,
				// e.g. presses at 0 and 600 ms qualify, at 0 and 1500 ms do not.
				if (backPressCount == 1) {
					backPressTime = System.currentTimeMillis();
					if (webViewUrl.startsWith("http://m.shop.example/handler/Index-Start")) {
						if (!isBackPending) {
							fetchExitBanner();
						}
					} else if (webView.canGoBack()) {
						AppLog.error(TAG, "webViewUrl222===========>" + webViewUrl);
						WebBackForwardList history = webView.copyBackForwardList();
						// canGoBack guarantees the current index is at least 1, so the previous
						// entry exists; its URL picks the tab to highlight before going back.
						String historyUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
						AppLog.error(TAG, "historyUrl===========>" + historyUrl);
						resetMenuSelection();
						if (historyUrl.startsWith("http://m.shop.example/handler/Index-Start?tracking=TAP_home")) {
							homeButton.setSelected(true);
						} else if (historyUrl.startsWith("http://m.shop.example/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today")) {
							todayProductButton.setSelected(true);
						} else if (historyUrl.startsWith("http://m.shop.example/handler/BasketView-WishProduct?tracking=TAP_wish")) {
							interestProductButton.setSelected(true);
						} else if (historyUrl.startsWith("https://m.shop.example/handler/Mypage-Main?tracking=TAP_mypage")) {
							myLotteButton.setSelected(true);
						} else if (historyUrl.startsWith("http://m.shop.example/handler/BasketView-Start?tracking=TAP_cart")) {
							customerButton.setSelected(true);
						}
						if (isOrderProductPage()) {
							showOrderOutDialog(new BackNavListener(this));
						} else {
							webView.loadUrl("javascript:history.back()");
						}
					} else if (!isBackPending) {
						fetchExitBanner();
					}
					// ResetDelayRunnable runs on a new thread after every first press.
					new Thread(new ResetDelayRunnable(this)).start();
				} else if (backPressCount == 2 && currentTime - backPressTime <= 1000L && !isBackPending) {
					fetchExitBanner();
				}
			}
		}
		return true;
	}

	/**
	 * Logs the scanned value and loads a fixed external page regardless of its content.
	 */
	private void loadFallbackPage(String rawUrl) {
		AppLog.verbose("test", "" + rawUrl);
		webView.loadUrl("http://www.google.co.kr");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A "cd" extra forwards the notification extras to PopupActivity in a new task; then the
		// "url" extra is loaded through message 3 unless a scheme intent was consumed.
		super.onNewIntent(intent);

		AppLog.debug("dev.han", "WebViewActivity  onNewIntent()");
		AppLog.verbose(TAG, "**** GHWebViewActivity -> onNewIntent");

		String cd = intent.getStringExtra("cd");
		AppLog.debug("dev.seo", "WebView onNewIntent["+cd+"]");
		if (cd != null) {
			String title = intent.getStringExtra("title");
			String durl = intent.getStringExtra("durl");
			String mt = intent.getStringExtra("mt");
			String iurl = intent.getStringExtra("iurl");
			String msg = intent.getStringExtra("msg");
			String sd = intent.getStringExtra("sd");
			String _id = intent.getStringExtra("_id");
			AppLog.error("dev.seo", "TransActivity -> _id :" + _id);

			Intent popupIntent = new Intent(this, PopupActivity.class);
			popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			popupIntent.putExtra("cd", cd);
			popupIntent.putExtra("title", title);
			popupIntent.putExtra("durl", durl);
			popupIntent.putExtra("mt", mt);
			popupIntent.putExtra("iurl", iurl);
			popupIntent.putExtra("msg", msg);
			popupIntent.putExtra("sd", sd);
			popupIntent.putExtra("_id", _id);

			startActivity(popupIntent);
		}
		webView = (CustomWebView) findViewById(R.id.webview);
		pendingUrl = intent.getStringExtra("url");
		if(!handleSchemeIntent(intent)) {
			if(pendingUrl!=null&&!pendingUrl.equals("")&&!pendingUrl.equals("00")&&!pendingUrl.equals("http://")) {
				// 전달받은 URL 로딩
				uiHandler.sendEmptyMessage(3);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.verbose(TAG, "**** GHWebViewActivity -> onPause");
		// isActive is false and cookie syncing stops until onResume starts it again.
		isActive = false;
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes match requestPermissions calls; an empty grantResults means the request was
		// cancelled and is handled as a denial.
		switch (requestCode) {
			case 500: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					try {
						Class.forName("android.hardware.Camera");
						new com.google.zxing.integration.android.IntentIntegrator(this).initiateScan();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					showSettingsDialog(getResources().getString(R.string.permission_camera_msg), getResources().getString(R.string.permission_alert_title));
				}
				return;
			}
			case 800: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					// Storage granted opens the gallery picker under code 10002, whose result
					// starts the upload in onActivityResult; denial offers the settings screen or
					// goes back.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, 10002);
				} else {
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.permission_alert_title));
					builder.setMessage(getResources().getString(R.string.permission_storage_msg));
					builder.setPositiveButton("Settings", new AppSettingsRequestListener(this));
					builder.setNegativeButton("Cancel", new GoBackDialogListener(this));
					builder.show();
				}
				return;
			}
			case 600: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if ("Y".equals(prefs.getString("GPSSetTing", "N"))) {
					}
				} else {
					showSettingsDialog(getResources().getString(R.string.permission_location_msg), getResources().getString(R.string.permission_alert_title));
				}
				return;
			}
			case 601: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if ("Y".equals(prefs.getString("GPSSetTing", "N"))) {
					}
				} else {
					showSettingsDialog(getResources().getString(R.string.permission_location_msg), getResources().getString(R.string.permission_alert_title));
				}
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.debug("dev.seo","WebView onResume");
		AppLog.verbose(TAG, "**** GHWebViewActivity -> onResume");
		// Without CALL_PHONE permission the warning dialog is shown and nothing else runs,
		// including history button updates and cookie syncing.
		if (!hasCallPhonePermission()) {
			showPermissionWarning();
		} else {
			// "direct_url" is a one-shot: loaded once, then cleared so the next resume does not
			// reload it.
			String directUrl = prefs.getString("direct_url", "");
			if (directUrl != null && !directUrl.equals("") && !directUrl.equals("00") && !directUrl.equals("http://")) {
				webView.loadUrl(directUrl);
				prefsEditor.putString("direct_url", "");
				prefsEditor.commit();
			}

			//메시지함 리로드 함
			if ("file:///android_asset/shopping_notice.html".equals(webView.getUrl())) {
				// While the message page is showing, it is refilled from the local table:
				// undeleted rows, newest id first, each passed to appendMsg.
				SQLiteDatabase db;
				DatabaseHelper dh = new DatabaseHelper(context, 3);
				db = dh.getWritableDatabase();

				String sql_query = "SELECT MSG, strftime('%Y.%m.%d %H:%M', SD) DFSD , _id , CD ,DEL_YN FROM br_msg_history WHERE DEL_YN = 0  ORDER BY _id DESC";
				Cursor result = db.rawQuery(sql_query, null);
				result.moveToFirst();

				if (result.getCount() == 0) {
					webView.loadUrl("javascript:emptyMsgBox()");
				} else {
					webView.loadUrl("javascript:clearMsgBox()");
					int _id;
					String _cd;
					String _sd;
					String _msg;
					result.getInt(0);
					for (int i = 0; i < result.getCount(); i++) {
						_id = result.getInt(2);
						_cd = result.getString(3);
						_sd = result.getString(1);
						String _fullMsg;
						String[] msgSplit;
						// CD "00" selects the online prefix and any other code the offline prefix.
						if(_cd.equals("00")){
							_fullMsg = getResources().getString(R.string.online_shop) + " "+ result.getString(0);
						}
						else{
							_fullMsg = getResources().getString(R.string.offline_shop) + " "+ result.getString(0);
						}
						msgSplit = _fullMsg.split("\\|");
						// 자바스크립트 문자열 안에 들어가므로 따옴표를 이스케이프
						_msg = msgSplit[0].replace("\\", "\\\\").replace("'", "\\'");
						// The message is cut at its first "|" and has backslashes and single
						// quotes escaped for the JavaScript literal: "Sale 'now'|x" is sent as
						// "Sale \'now\'" after the prefix.
						webView.loadUrl("javascript:appendMsg('" + _id + "','" + _cd + "','" + _sd + "','" + _msg + "')");
						result.moveToNext();
					}
				}

				result.close();
				db.close();
			}
			isActive = true;
			// Back and next buttons are enabled only when the WebView has history in that
			// direction.
			if (!webView.canGoBack()) {
				previousButton.setEnabled(false);
			} else {
				previousButton.setEnabled(true);
			}

			if (!webView.canGoForward()) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}

			CookieSyncManager.getInstance().startSync();
		}
	}

	@Override
	public void onStart(){
		super.onStart();
		// After a recorded stop on the auto-login page, each permission whose state differs from
		// the onStop snapshot posts its own runnable.
		if(wasStopped) {
			wasStopped = false;
			if(isAutoLoginPage()) {
				if (hadLocationPermission != hasFineLocationPermission()) {
					runOnUiThread(new LocationPermissionRunnable(this));
				}
				if (hadStoragePermission != hasStoragePermission()) {
					runOnUiThread(new StoragePermissionRunnable(this));
				}
				if (hadCameraPermission != hasCameraPermission()) {
					runOnUiThread(new CameraPermissionRunnable(this));
				}
			}
		}
	}

	/**
	 * Static, so shared by every instance; while true onStop records nothing and the next onStart
	 * skips the comparison.
	 */
	private static boolean isStopSuppressed;
	@Override
	public void onStop() {
		super.onStop();
		if (!isStopSuppressed) {
			wasStopped = true;
			hadLocationPermission = hasFineLocationPermission();
			hadStoragePermission = hasStoragePermission();
			hadCameraPermission = hasCameraPermission();
		}
	}

	public void notifyLoginChanged() {
		// runOnUiThread posts GrantPermissionsRunnable, so this may be called from a non-UI
		// thread.
		runOnUiThread(new GrantPermissionsRunnable(this));
	}

	public void showPermissionWarning() {
		// Setting isAppAllowed false makes onKeyDown ignore keys; the dialog cannot be cancelled,
		// so its OK button and RestartAppListener are the only way out.
		isAppAllowed = false;
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Request for access");
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.permission_waring2_msg));
		builder.setNegativeButton("OK", new RestartAppListener(this));
		builder.show();
	}

	public void showPmsErrorDialog() {
		// A null positive listener means the button only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.internet)
				.setIcon(R.drawable.icon_alert).setMessage(
						R.string.pms_error_msg).setPositiveButton(
						R.string.agree, null).show();
	}

	public void sendPushData() {
		// Blocking GET on the calling thread with 10 s connect and read timeouts; errors are
		// swallowed and the reader and connection are closed in finally.
		HttpURLConnection conn = null;
		BufferedReader in = null;

		// 레지스트레이션 아이디를 얻어 옵니다.
		String regId = prefs.getString("registration_id", "");
		String agreePush = prefs.getString("c2dmSetTing", "N");
		String mkt = prefs.getString(USER_FLAG_KEY, "N");
		AppLog.debug("dev.yoon","p_mkt :" + mkt);
		// The query carries the customer id, registration id, device flag and user flag; only the
		// part before "?" is logged, which leaves these values out of the log.
		String push_url = "https://m.shop.example/handler/Push-Insert?MBL_APP_ID=29&CUST_ID=" + customerId + "&OS_SCT_CD=A&TKN_NO=" + regId + "&MSG_RCV_YN=" + agreePush + "&INFOR_MSG_RCV_YN=Y&ADTP_MSG_RCV_YN=" + mkt;
		Log.d("dev.yoon", "sendPushData push_url :" + push_url.substring(0, push_url.indexOf('?')));

		try {
			URL httpurl = new URL(push_url);
			conn = (HttpURLConnection) httpurl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			//연결
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			Log.d("dev.yoon", "sendPushData = " + conn.getResponseCode());
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignore) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	/**
	 * 종료 배너 정보를 받아온다
	 */
	public String fetchCloseBanner() {
		// Blocking GET that joins response lines without separators; it returns null on any
		// exception, including a close failure in finally, and an empty string for an empty body.
		BufferedReader in = null;
		HttpURLConnection conn = null;
		String jsonBuffer = "";
		try {
			URL httpurl = new URL("http://m.shop.example/handler/AppCloseBanner-Start?appclose=colsebanner");

			conn = (HttpURLConnection) httpurl.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String line = "";
			while ((line = in.readLine()) != null) {
				jsonBuffer += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			if (conn != null) conn.disconnect();
		}
		return jsonBuffer;
	}

	public void fetchExitBanner() {
		// Sets isBackPending before starting CloseBannerLoadTask so back presses arriving
		// meanwhile do not start another fetch.
		isBackPending = true;
		CloseBannerLoadTask closeBannerLoadTask = new CloseBannerLoadTask(this);
		closeBannerLoadTask.execute();
	}

	public void showCallPermissionGuide(){
		// The four guide methods share this shape: API 23 and up offers the settings dialog, lower
		// levels show a plain alert.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showSettingsDialog(getResources().getString(R.string.permission_setting_phonecall_msg), getResources().getString(R.string.permission_setting_title));
		} else {
			showAlertDialog(getResources().getString(R.string.permission_lowversion_msg), "Request for access");
		}
	}

	public void showLocationPermissionGuide(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showSettingsDialog(getResources().getString(R.string.permission_setting_location_msg), getResources().getString(R.string.permission_setting_title));
		} else {
			showAlertDialog(getResources().getString(R.string.permission_lowversion_msg), "Request for access");
		}
	}

	public void showCameraPermissionGuide(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showSettingsDialog(getResources().getString(R.string.permission_setting_camera_msg), getResources().getString(R.string.permission_setting_title));
		} else {
			showAlertDialog(getResources().getString(R.string.permission_lowversion_msg), "Request for access");
		}
	}

	public void showStoragePermissionGuide(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			showSettingsDialog(getResources().getString(R.string.permission_setting_storage_msg), getResources().getString(R.string.permission_setting_title));
		} else {
			showAlertDialog(getResources().getString(R.string.permission_lowversion_msg), "Request for access");
		}
	}

	/**
	 * Permission 체크추가
	 */
	public boolean hasCallPhonePermission() {
		// Checked on every onResume; without it the activity shows only the permission warning.
		return android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
	}

}
