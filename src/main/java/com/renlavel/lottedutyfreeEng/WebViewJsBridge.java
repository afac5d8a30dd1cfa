/*
 * Exposes native actions to the page in the activity's WebView. Each @JavascriptInterface method
 * runs on a thread other than the UI thread, so work that touches the WebView is posted with
 * runOnUiThread through the small Runnable classes. Many methods read or write the "pref"
 * SharedPreferences through the activity's shared prefs and prefsEditor fields, and several
 * reassign those fields first. Push settings flow from devicePushToken into checkSaveUser, which
 * restores the saved setting through LoginPms and SetConfig or shows the agreement popup, while
 * setPush stores a new choice. Other methods read the message database, share to other apps and
 * open pickers or a scanner.
 */
package com.renlavel.lottedutyfreeEng;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.renlavel.lottedutyfreeEng.notify.FileChooser;
import com.drataro.sdk.api.request.LoginPms;
import com.drataro.sdk.api.request.LogoutPms;
import com.drataro.sdk.api.request.SetConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

final class WebViewJsBridge {

    final WebViewActivity activity;

    WebViewJsBridge(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the two badge counts in "pref". Example: "3, 7" stores 3 and 7 after trimming;
     * "abc,7" stores 0 and 7; "3," splits into one element, so both stay 0 yet are still written;
     * a string without a comma writes nothing.
     */
    @JavascriptInterface
    public void BWCnt(String counts) { // "customerBadgeCount,interstProductBadgeCount"; unparsable values count as 0
        AppLog.verbose("test", "[ " + counts + " ]");
        int customerCount = 0;
        int interestCount = 0;
        if (counts != null && counts.contains(",")) {
            String[] arr = counts.split(",");
            if (arr.length > 1) {
                if (!"".equals(arr[0])) {
                    try {
                        customerCount = Integer.parseInt(arr[0].trim());
                    } catch (Exception e) {
                    }
                }
                if (!"".equals(arr[1])) {
                    try {
                        interestCount = Integer.parseInt(arr[1].trim());
                    } catch (Exception e) {
                    }
                }
            }
            // This replaces the activity's shared prefs and prefsEditor, which later calls such as
            // checkSaveUser reuse.
            activity.prefs = activity.getSharedPreferences("pref",
                    Context.MODE_PRIVATE);
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putInt("customerBadgeCount", customerCount);
            activity.prefsEditor.putInt("interstProductBadgeCount", interestCount);
            activity.prefsEditor.commit();
        }
    }

    /**
     * Switches tutorial mode. "0" or "" clears isTutorial, frees the orientation and sends message
     * 11; any other value, null included, sets it, locks portrait and sends message 10 with no
     * delay.
     */
    @JavascriptInterface
    public void istutorial(String param) {
        AppLog.debug("uidev", "isTutorial : " + param);
        if ("0".equals(param) || "".equals(param)) {
            activity.isTutorial = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.uiHandler.sendEmptyMessage(11);
        } else {
            activity.isTutorial = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.uiHandler.sendEmptyMessageDelayed(10, 0);
        }
        AppLog.debug("uidev", "istutorial mIsTutorial : " + activity.isTutorial);
    }

    /**
     * Same effect as istutorial("0"): leaves tutorial mode, frees the orientation and sends
     * message 11.
     */
    @JavascriptInterface
    public void tutorial_close() {
        activity.isTutorial = false;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        activity.uiHandler.sendEmptyMessage(11);
        AppLog.debug("uidev", "tutorial_close mIsTutorial : " + activity.isTutorial);
    }

    /**
     * Opens MsgboxPopupActivity for one stored message. It reads the br_msg_history row with the
     * given _id, splits MSG into body, download URL, title and an optional image URL, looks up the
     * code name in br_msg, and sends the extras through a one-shot PendingIntent. The row must
     * exist, and MSG needs at least three '|' parts, or four when it does not have exactly three.
     */
    @JavascriptInterface
    public void showDialogMsg(final String msgId) {
        AppLog.error("msgdev", "showDialogMsg");
        SQLiteDatabase db = (new DatabaseHelper(activity.context, 3)).getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT MSG, strftime('%Y.%m.%d', SD) DFSD, CD FROM br_msg_history where _id = ? ", new String[]{msgId});
        cursor.moveToFirst();

        String msg = cursor.getString(cursor.getColumnIndex("MSG"));
        String cd = cursor.getString(cursor.getColumnIndex("CD"));

        // The bar is escaped because split takes a regex. Example: "Hi|u|Sale" gives three parts
        // and "Hi||Sale|img" gives four; trailing empty strings are dropped, so "Hi|u|Sale|" also
        // gives three.
        String[] msgArr = msg.split("\\|");

        Intent intent = new Intent(activity.context, MsgboxPopupActivity.class);
        intent.putExtra("cd", cd);
        intent.putExtra("durl", msgArr[1]);

        AppLog.error("uidev", "showdialogMsg - CD = " + cd + " MSG = " + msg);
        AppLog.error("uidev", "msgArr.length : " + msgArr.length);

        // Exactly three parts means no image, and both three-part branches send type "01" with the
        // title; only the second adds an empty iurl. Four or more parts send type "02" with the
        // fourth part as iurl.
        if (msgArr.length == 3 && msgArr[1].length() == 0) {
            intent.putExtra("mt", "01");
            intent.putExtra("title", msgArr[2]);
        } else if (msgArr.length == 3 && msgArr[1].length() != 0) {
            intent.putExtra("mt", "01");
            intent.putExtra("iurl", "");
            intent.putExtra("title", msgArr[2]);
        } else {
            intent.putExtra("mt", "02");
            intent.putExtra("iurl", msgArr[3]);
            intent.putExtra("title", msgArr[2]);
        }

        String codeNameQuery = "SELECT CDNM FROM br_msg WHERE CD = \'" + cd + "\'";
        Cursor codeNameCursor = db.rawQuery(codeNameQuery, null);
        codeNameCursor.moveToFirst();

        AppLog.error("uidev", "cur3.count : " + codeNameCursor.getCount());

        // A missing br_msg row and a null CDNM both give an empty cdnm extra.
        if (codeNameCursor.getCount() != 0) {
            if (codeNameCursor.getString(codeNameCursor.getColumnIndex("CDNM")) == null) {
                intent.putExtra("cdnm", "");
            } else {
                intent.putExtra("cdnm", codeNameCursor.getString(codeNameCursor.getColumnIndex("CDNM")));
            }
        } else {
            intent.putExtra("cdnm", "");
        }

        intent.putExtra("msg", msgArr[0]);
        // Column 1 is DFSD, the SD date formatted by strftime as year.month.day.
        intent.putExtra("sd", cursor.getString(1));
        intent.putExtra("_id", -1);

        // FLAG_ONE_SHOT with request code 0 lets this PendingIntent be sent once; a send failure
        // is only logged.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity.context, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            AppLog.error("appdev", e.getMessage());
            StackTraceElement[] stack = e.getStackTrace();
            for (int i = 0; i < stack.length; i++) {
                AppLog.error("appdev", stack[i].toString());
            }
        }
        cursor.close();
        codeNameCursor.close();
        db.close();
    }

    /**
     * Takes a comma-separated string whose first field is the customer id, stores it in
     * activity.customerId and passes it to checkSaveUser. A value with no comma uses the whole
     * string as the id; customer must not be null.
     */
    @JavascriptInterface
    public void devicePushToken(String customer) {
        SharedPreferences.Editor editor = activity.context.getSharedPreferences(
                "pref", Context.MODE_PRIVATE).edit();
        String[] param = customer.split(",");
        editor.commit();
        AppLog.debug("appdev", "devicePushToken " + customer);
        activity.customerId = param[0];
        AppLog.debug(WebViewActivity.TAG, "devicePushToken custID : +++++ "
                + param[0]);
        checkSaveUser(activity.customerId);
    }

    /**
     * Decides whether to restore push settings or ask the user. A saved "userid" equal to customer
     * plus DEVICE_FLAG_KEY equal to "userflag" logs in to PMS and sends SetConfig with userflag
     * for its three flags; unequal flags show the agreement popup; a different or absent saved id
     * is replaced by customer before the popup. LoginPms takes activity.customerId, not the
     * argument, and activity.prefs and prefsEditor must already be set.
     */
    @JavascriptInterface
    public void checkSaveUser(String customer) {
        String savedUserId = activity.prefs.getString("userid", "");

        // Ids of zero or one character count as none: a saved "" or "7" takes the else branch,
        // while "12" is compared.
        if (savedUserId.length() > 1) {
            AppLog.debug("appdev", "checkSaveUser = " + customer);
            if (savedUserId.equals(customer)) {
                String c2dmSetTing = activity.prefs.getString(WebViewActivity.DEVICE_FLAG_KEY, "");
                String userflag = activity.prefs.getString("userflag", "");
                if (c2dmSetTing.equals(userflag)) {
                    new LoginPms(activity.getApplicationContext()).request(
                            activity.customerId, null,
                            new PmsLoginCallback(
                                    WebViewJsBridge.this));
                    new SetConfig(activity.context).request(userflag,
                            userflag, userflag, "Y",
                            new PmsSetConfigCallback(
                                    WebViewJsBridge.this));
                } else {
                    activity.showAgreePushPopup();
                }
            } else {
                activity.prefsEditor.putString("userid", customer);
                activity.prefsEditor.commit();
                activity.showAgreePushPopup();
            }

        } else {
            activity.prefsEditor.putString("userid", customer);
            activity.prefsEditor.commit();
            activity.showAgreePushPopup();
        }
    }

    @JavascriptInterface
    public void setPush(String pushstatus) {
        activity.prefs = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        activity.prefsEditor = activity.prefs.edit();
        AppLog.verbose("test", "pushpush" + pushstatus);
        new SetConfig(activity.context).request(pushstatus, pushstatus, pushstatus, "Y",
                new PmsSetConfigRetryCallback(WebViewJsBridge.this));
        if (activity.customerId.length() > 1) {
            activity.prefsEditor.putString("userflag", pushstatus);
            activity.prefsEditor.commit();
        }
        activity.prefsEditor.putString(WebViewActivity.DEVICE_FLAG_KEY, pushstatus);
        activity.prefsEditor.commit();
        if (pushstatus.equals("Y"))
            activity.showPushStatusToast(pushstatus);
        else
            activity.showPushStatusToast(pushstatus);
    }

    @JavascriptInterface
    public void deleteMsg(String param) {
        SQLiteDatabase db;
        DatabaseHelper dbHelper;

        dbHelper = new DatabaseHelper(activity.context, 3);
        db = dbHelper.getWritableDatabase();

        db.execSQL("UPDATE br_msg_history SET DEL_YN = 1 WHERE _id=?", new Object[]{param});
        db.close();
    }

    @JavascriptInterface
    public void setDevicePush() {
        activity.runOnUiThread(new PushStatusRunnable(
                WebViewJsBridge.this));
    }

    @JavascriptInterface
    public void sendPushStatus(String customer) {

        String tokenId = "";
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        activity.prefs = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);

        tokenId = activity.prefs.getString("registration_id", "");
        String push_url = "";
        tokenId = tokenId.equals("") ? "notoken" : tokenId;
        push_url = "https://m.shop.example/handler/Push-Insert" + ("?MBL_APP_ID=" + "29");
        push_url += "&CUST_ID=" + customer;
        push_url += "&OS_SCT_CD=A";
        push_url += "&TKN_NO=" + tokenId;
        push_url += "&MSG_RCV_YN=" + activity.prefs.getString("c2dmSetTing", "N");
        push_url += "&INFOR_MSG_RCV_YN=Y";
        push_url += "&ADTP_MSG_RCV_YN=" + activity.prefs.getString("userflag", "N");
        Log.d("appdev", "push_url :" + push_url);

        try {
            URL pushUrl = new URL(push_url);

            connection = (HttpURLConnection) pushUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Opening the input stream sends the request; the body is never read, and any
            // exception, including an error status, is caught and ignored.
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            Log.d("appdev", "sendPushData = " + connection.getResponseCode());

        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        if ("Y".equals(activity.prefs.getString("GPSSetTing", "N"))) {
        }
    }

    @JavascriptInterface
    public void setLocation(String setting) {
        activity.prefs = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        activity.prefsEditor = activity.prefs.edit();
        activity.prefsEditor.putString("GPSSetTing", setting);
        activity.prefsEditor.commit();
        AppLog.verbose("appdev", "location = " + setting);
    }

    @JavascriptInterface
    public void setLocation(String setting, String param2) {
        activity.prefs = activity.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        activity.prefsEditor = activity.prefs.edit();
        activity.prefsEditor.putString("GPSSetTing", setting);
        activity.prefsEditor.commit();
        AppLog.verbose("appdev", "location = " + setting);
        if ("Y".equals(activity.prefs.getString("GPSSetTing", "N"))) {
        }
    }

    @JavascriptInterface
    public void setLogoutPMS() {
        if (activity.customerId.length() > 1) {
            AppLog.debug("appdev", "pms logout");
            new LogoutPms(activity.context)
                    .request(new PmsLogoutCallback(WebViewJsBridge.this));
            activity.customerId = "";
        }
    }

    @JavascriptInterface
    public void kakaoStory(final String url, final String msg,
                           String imgUrl, String title) {
        AppLog.verbose("msgdev", "kakao Strory");
        if (activity.isPackageInstalled("com.kakao.story")) {

            // Hashtable rejects null values, so imgUrl must not be null here.
            final Map<String, String> urlInfoAndroid = new Hashtable<String, String>(1);
            if (title == null) {
                title = activity.getString(R.string.internet);
            }
            urlInfoAndroid.put("title", title);
            urlInfoAndroid.put("imageurl", imgUrl);
            urlInfoAndroid.put("type", "article");

            final KakaoStorySender sender = KakaoStorySender.getInstance(activity.getApplicationContext());
            // getPackageInfo for this app's own package is expected to succeed; on
            // NameNotFoundException the error is only logged and nothing is shared.
            try {
                sender.sendStoryLink(activity, msg + "\n" + url, activity.getPackageName(),
                        activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, "UTF-8", urlInfoAndroid);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.error("appdev", e.getMessage());
                StackTraceElement[] stack = e.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    AppLog.error("appdev", stack[i].toString());
                }
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.kakao.story");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    @JavascriptInterface
    public void kakaoTalk(final String msg, String url) {
        if (activity.isPackageInstalled("com.kakao.talk")) {
            final KakaoLinkSender kakao = KakaoLinkSender.getInstance(activity.getApplicationContext());
            try {
                kakao.sendLink(activity, url, msg, activity.getPackageName(),
                        activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName, "UTF-8");
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.error("appdev", e.getMessage());
                StackTraceElement[] stack = e.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    AppLog.error("appdev", stack[i].toString());
                }
            }
        } else {
            Uri uri = Uri.parse("market://details?id=com.kakao.talk");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    @JavascriptInterface
    public void line(String msg) {
        if (activity.isPackageInstalled("jp.naver.line.android")) {
            Uri sendUri = Uri.parse("line://msg/text/" + msg);
            Intent it = new Intent(Intent.ACTION_VIEW, sendUri);
            activity.startActivity(it);
        } else {
            Uri uri = Uri.parse("market://details?id=jp.naver.line.android");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    @JavascriptInterface
    public void sms(String msg) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", msg);

        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void weixinLogin(String param) {

        if (param != null) {
            activity.prefs = activity.getSharedPreferences("pref", Context.MODE_PRIVATE);
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putString("LoginReturnUrl", param);
            activity.prefsEditor.commit();
        }

        if (activity.isPackageInstalled("com.tencent.mm")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renlavel.lottedutyfreeEng.action.WEIXINLOGIN");

            // Any receiver left by an earlier attempt is unregistered first, so only one
            // WeixinLoginReceiver is registered at a time.
            if (activity.broadcastReceiver != null) activity.unregisterReceiver(activity.broadcastReceiver);
            activity.broadcastReceiver = new WeixinLoginReceiver(WebViewJsBridge.this);
            activity.registerReceiver(activity.broadcastReceiver, intentFilter);

            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            activity.weChatApi.sendReq(req);

        } else {
            Uri uri = Uri.parse("market://details?id=com.tencent.mm");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    @JavascriptInterface
    public void linkURL(String param) {
        Uri uri = Uri.parse(param);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
    }

    @JavascriptInterface
    public void qrCode(){
    	activity.startQrScanner();
    }
    
    @JavascriptInterface
    public void goHome() {
        activity.runOnUiThread(new GoHomeRunnable(WebViewJsBridge.this));
    }

    @JavascriptInterface
    public void checkSettingPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.runOnUiThread(new PermissionStatusRunnable(
                    WebViewJsBridge.this));
        } else {
            activity.notifyLoginChanged();
        }
    }

    @JavascriptInterface
    public void checkCallPhonePermission(String msg) {
        activity.showCallPermissionGuide();
    }

    @JavascriptInterface
    public void checkCameraPermission(String msg) {
        activity.showCameraPermissionGuide();
    }

    @JavascriptInterface
    public void checkStoragePermission(String msg) {
        activity.showStoragePermissionGuide();
    }

    @JavascriptInterface
    public void checkLocationPermission(String msg) {
        activity.showLocationPermissionGuide();
    }

    @JavascriptInterface
    public File send(final String data) {

        FileChooser fc = FileChooser.getInstance(activity.context, activity.webView);
        fc.registerImage(data);

        return null;
    }

    @JavascriptInterface
    public android.net.Uri open(String data, String webview) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.hasStoragePermission()) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 10002);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 800);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, 10002);
        }
        return null;
    }

}
