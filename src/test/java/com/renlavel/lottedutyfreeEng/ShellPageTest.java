/*
 * These tests check what the shell does when the page asks for native work: scanning codes,
 * picking and uploading a passport photo, sharing, WeChat log-in, reporting and guiding
 * permissions, and routing links, JavaScript dialogs and load progress. Each test first stages the
 * device by installing packages, granting or denying permissions or registering a content
 * provider. It then calls the bridge or the web view client and checks the intent started, the URL
 * loaded and the requests the shop recorded. Results of started activities go back through
 * receiveResult, with the same intent the shell started as the key.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.renlavel.lottedutyfreeEng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the page asks of the shell: QR scan, passport upload, sharing, WeChat log-in, permissions, links and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ShellPageTest extends ShellTestBase {
    /**
     * The zxing scan action; it is used both to register a scanner and to recognise the started
     * intent.
     */
    private static final String SCAN = "com.google.zxing.client.android.SCAN";

    /**
     * Registers a bare package so the package manager reports the app as installed. That presence
     * is all the sharing and WeChat tests change between the store page and the app.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Delivers a scan the way zxing reports it: RESULT_OK with SCAN_RESULT and SCAN_RESULT_FORMAT
     * extras.
     */
    private void scanned(Intent scan, String contents, String format) {
        shadowOf(shell).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
    }

    @Test
    public void qrLinkBridgeAndPageSchemeStartTheScanAndTheCodeGoesWhereItBelongs() {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        // The scanner must resolve for SCAN with the default category, or the shell finds no app
        // to scan with.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SCAN).addCategory(Intent.CATEGORY_DEFAULT), scanner);
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("lottedutyfreeeng://qrcode")));
        // Opening with the qrcode scheme asks for the camera before any scan starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction()); // the camera first
        assertEquals(Manifest.permission.CAMERA, shadowOf(shell).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is answered with request code 500, and only then is the scan intent started.
        shell.onRequestPermissionsResult(500, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scan = started();
        assertEquals(SCAN, scan.getAction());
        // The bridge call and the page's qrcode scheme each start the same scan. Returning true
        // keeps the web view from loading the scheme itself.
        bridge().qrCode();
        assertEquals(SCAN, started().getAction());
        assertTrue(client().shouldOverrideUrlLoading(shell.webView, "lottedutyfreeeng://qrcode"));
        assertEquals(SCAN, started().getAction());

        // The scanned content is routed by kind. A shop URL loads in the web view, while another
        // host goes to an outside viewer even when the shop's name appears in its query, so the
        // check is on the host. An EAN_13 barcode loads the search site.
        scanned(scan, "http://m.shop.example/handler/Event?no=3", "QR_CODE");
        assertEquals("http://m.shop.example/handler/Event?no=3", loaded());
        scanned(scan, "http://other.example/x", "QR_CODE");
        assertEquals("http://other.example/x", started().getDataString());
        scanned(scan, "https://other.example/?from=m.shop.example", "QR_CODE"); // the shop named only in the query
        assertEquals("https://other.example/?from=m.shop.example", started().getDataString());
        scanned(scan, "8801234567890", "EAN_13");
        assertEquals("http://www.google.co.kr", loaded());
        // From here an intent that no activity resolves throws instead of being recorded. These
        // two codes pass only if the shell starts nothing for them, and the page stays as it was.
        shadowOf(app).checkActivities(true);
        scanned(scan, "Gate 12, desk 3", "QR_CODE"); // plain text, and a Wi-Fi code no app opens: nothing to do
        scanned(scan, "WIFI:S:Shop;T:WPA;P:pass;;", "QR_CODE");
        assertNull(started());
        assertEquals("http://www.google.co.kr", loaded());
    }

    /** The gallery: every picked picture is the file at {@code path}. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before delivering the pick. Because query ignores the URI,
         * every picked image maps to this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row holding only the DATA column, whatever URI or projection is asked for;
         * the shell reads the picked file's path from it.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 1600 by 1200 JPEG must arrive at the shop as 640 by 480, which keeps the 4:3 ratio. The
     * page learns the stored name through getFileNameInfo with a passport_ prefix.
     */
    @Test
    public void passportPickedIsScaledPostedAndItsStoredNameGivenToThePage() throws Exception {
        File photo = new File(app.getFilesDir(), "passport.jpg");
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        big.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(new Intent());
        // With both storage permissions already granted, the bridge's open starts the picker
        // directly with ACTION_PICK.
        bridge().open("", "");
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Gallery.path = photo.getPath();
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertHas(PageWebView.loads, "javascript:getFileNameInfo('passport_");
        assertHas(shop.requests, "POST /handler/Passport-Upload");
        // The shop's upload folder is expected to hold the one file sent; stored[0] relies on
        // there being only that one.
        File[] stored = new File(shopRoot, "upload").listFiles();
        Bitmap sent = BitmapFactory.decodeFile(stored[0].getPath());
        assertEquals(640, sent.getWidth());
        assertEquals(480, sent.getHeight());

        // A path to a file never written makes the second upload fail, and the page receives FAIL2
        // in place of a name.
        Gallery.path = new File(app.getFilesDir(), "gone.jpg").getPath();
        shadowOf(shell).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertHas(PageWebView.loads, "javascript:getFileNameInfo('FAIL2')");
    }

    /**
     * Without the apps, KakaoTalk and KakaoStory open their store pages. Once installed, each app
     * gets its own URL scheme, and LINE and SMS need no install check here.
     */
    @Test
    public void sharingStartsEachAppWithTheMessageAndUrlOrItsStorePage() {
        open(new Intent());
        bridge().kakaoTalk("Look", "http://m.shop.example/p/1");
        assertEquals("market://details?id=com.kakao.talk", started().getDataString());
        bridge().kakaoStory("http://m.shop.example/p/1", "Look", "http://images.example/1.png", "Bag");
        assertEquals("market://details?id=com.kakao.story", started().getDataString());
        install("com.kakao.talk");
        install("com.kakao.story");
        install("jp.naver.line.android");

        bridge().kakaoTalk("Look", "http://m.shop.example/p/1");
        // The shared link is URL-encoded in url, while the plain message goes in msg.
        assertTrue(started().getDataString().startsWith("kakaolink://sendurl?url=http%3A%2F%2Fm.shop.example%2Fp%2F1&msg=Look&"));
        bridge().kakaoStory("http://m.shop.example/p/1", "Look", "http://images.example/1.png", "Bag");
        String story = started().getDataString();
        // The story post joins the message and link with an encoded newline, %0A, and also carries
        // the title Bag.
        assertTrue(story, story.startsWith("storylink://posting?post=Look%0Ahttp%3A%2F%2Fm.shop.example%2Fp%2F1&"));
        assertTrue(story, story.contains("Bag"));
        bridge().line("Look");
        assertEquals("line://msg/text/Look", started().getDataString());
        // SMS uses bare sms: data with the text in the sms_body extra.
        bridge().sms("Look");
        Intent sms = started();
        assertEquals("sms:", sms.getDataString());
        assertEquals("Look", sms.getStringExtra("sms_body"));
    }

    @Test
    public void weixinLoginSendsTheAuthRequestAndWeChatsAnswerLoadsTheReturnPageOnce() {
        open(new Intent());
        String back = "http://m.shop.example/handler/Login-Weixin?ret=1";
        bridge().weixinLogin(back);
        // Without WeChat installed, log-in opens its store page instead.
        assertEquals("market://details?id=com.tencent.mm", started().getDataString());
        install("com.tencent.mm");
        List<Object> sent = new ArrayList<>(); // WeChat itself: the SDK hands it the request
        // A dynamic proxy stands in for the SDK's IWXAPI. sendReq records its request and returns
        // true, and every other method returns false.
        shell.weChatApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add(args[0]));
        bridge().weixinLogin(back);
        // Each tap sends its own request with scope snsapi_userinfo, and the return URL is kept
        // under LoginReturnUrl for the answer.
        bridge().weixinLogin(back);
        assertEquals(2, sent.size());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        assertEquals(back, app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("LoginReturnUrl", ""));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "c0de";
        // The same successful answer delivered twice loads the return URL with &code=c0de appended
        // only once; the count below proves the repeat adds no load.
        entry.onResp(answer);
        idle();
        entry.onResp(answer);
        idle();
        assertEquals(1, PageWebView.loads.stream().filter((back + "&code=c0de")::equals).count());
    }

    @Test
    public void permissionStatesGoToThePageAndEachGuideOpensTheAppSettings() {
        open(new Intent());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With only the camera granted, the report to the page through optChange gives phone call
        // Y, camera Y and storage N.
        bridge().checkSettingPermission();
        assertTrue(PageWebView.loads.containsAll(Arrays.asList("javascript:optChange('phoneCallPermission','Y')",
                "javascript:optChange('cameraPermission','Y')", "javascript:optChange('stroagePermission','N')")));

        // asks and messages are parallel arrays. Each check shows a guide with the matching
        // message, and its positive button opens this app's details page in Settings.
        Runnable[] asks = {() -> bridge().checkCallPhonePermission(""), () -> bridge().checkCameraPermission(""),
                () -> bridge().checkStoragePermission(""), () -> bridge().checkLocationPermission("")};
        int[] messages = {R.string.permission_setting_phonecall_msg, R.string.permission_setting_camera_msg,
                R.string.permission_setting_storage_msg, R.string.permission_setting_location_msg};
        for (int i = 0; i < asks.length; i++) {
            asks[i].run();
            AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(messages[i]), shadowOf(guide).getMessage().toString());
            guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = started();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + app.getPackageName(), settings.getDataString());
        }

        page("http://m.shop.example/handler/Member-AutoLogin"); // camera and storage revoked in Settings
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stopping before the change and starting after it stands for a return from Settings. On
        // start the shell reports exactly storage N, then camera N, in that order, since the whole
        // list is compared.
        controller.pause().stop();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PageWebView.loads.clear();
        controller.start();
        idle();
        assertEquals(Arrays.asList("javascript:optChange('stroagePermission','N')", "javascript:optChange('cameraPermission','N')"), PageWebView.loads);
    }

    @Test
    public void linksGoWhereTheClientSendsThemAndPageDialogsAndProgressAreNative() {
        open(new Intent());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        WebView view = shell.webView;
        // A tel link opens the dialer, both with and without CALL_PHONE, so no call is ever placed
        // directly.
        assertTrue(client().shouldOverrideUrlLoading(view, "tel:0212345678"));
        Intent call = started();
        assertEquals(Intent.ACTION_DIAL, call.getAction()); // the dialer: the user places the call
        assertEquals("tel:0212345678", call.getDataString());
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(client().shouldOverrideUrlLoading(view, "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        // An intent URL whose package is missing becomes a store search for that package name.
        assertTrue(client().shouldOverrideUrlLoading(view, "intent://pay?o=1#Intent;scheme=lpayapp;package=com.lotte.lpay;end"));
        assertEquals("market://search?q=pname:com.lotte.lpay", started().getDataString());
        // Store links and .apk downloads are handed out unchanged to another app.
        assertTrue(client().shouldOverrideUrlLoading(view, "market://details?id=com.shcard.smartpay"));
        assertEquals("market://details?id=com.shcard.smartpay", started().getDataString());
        assertTrue(client().shouldOverrideUrlLoading(view, "http://files.example/guard.apk"));
        assertEquals("http://files.example/guard.apk", started().getDataString());

        // When the ispmobile app returns OK, the page is told to run post_submit.
        assertTrue(client().shouldOverrideUrlLoading(view, "ispmobile://TID=77"));
        Intent isp = started();
        assertEquals("ispmobile://TID=77", isp.getDataString());
        shadowOf(shell).receiveResult(isp, Activity.RESULT_OK, null);
        assertTrue(PageWebView.loads.contains("javascript:post_submit()"));

        // Both return false, so the web view keeps the navigation. The outside URL is recorded as
        // loaded, the shop URL adds no load, and neither starts an activity.
        assertFalse(client().shouldOverrideUrlLoading(view, "http://news.example/a"));
        assertEquals("http://news.example/a", loaded());
        assertFalse(client().shouldOverrideUrlLoading(view, "http://m.shop.example/handler/Event?no=1"));
        assertEquals("http://news.example/a", loaded());
        assertNull(started());

        // Each slot records whether its JsResult was confirmed. The alert's OK confirms it, and
        // the confirm's negative button cancels instead.
        boolean[] confirmed = new boolean[2];
        chrome().onJsAlert(view, "", "Sold out", new JsResult(r -> confirmed[0] = true));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sold out", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsResult question = new JsResult(r -> confirmed[1] = true);
        chrome().onJsConfirm(view, "", "Remove?", question);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
        assertFalse(confirmed[1]);
        assertTrue(shadowOf(question).wasCancelled());

        // Below 100 the bar shows the percentage; at 100 it hides.
        chrome().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, shell.progressBar.getVisibility());
        assertEquals(40, shell.progressBar.getProgress());
        chrome().onProgressChanged(view, 100);
        assertEquals(View.GONE, shell.progressBar.getVisibility());
    }
}
