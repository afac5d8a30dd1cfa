package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The splash's jobs from LotteDutyfreeActivity.onCreate, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest extends StartSupport {
    /**
     * The shell's start page; the splash's intent leads the shell to append the app's query
     * parameters to it.
     */
    static final String HOME = "http://m.shop.example/handler/Index-Start?tracking=TAP_home";

    /**
     * The same intent the home screen launcher would use, so the splash starts as it would from an
     * icon tap.
     */
    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Asserts that the newest alert dialog is showing with this title, message and button text,
     * then returns it. A null negative leaves the second button unchecked, for dialogs with only
     * one button.
     */
    static AlertDialog dialog(String title, String message, String positive, String negative) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
        assertEquals(positive, d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        if (negative != null) assertEquals(negative, d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return d;
    }

    /**
     * Settles after the click so that whatever the button starts, including a following dialog,
     * has happened before the test looks.
     */
    static void click(AlertDialog d, int which) throws InterruptedException {
        d.getButton(which).performClick();
        settle();
    }

    @Test
    public void startsToTheHomePageWithTheVersionFileSyncedAndThePushIdStored() throws Exception {
        serveIni("3.1", "MI");
        LotteDutyfreeActivity splash = splash(launcher());

        assertTrue(shop.requests.get(0).startsWith("GET /static-root/mdfs_en_version.ini?timeval="));
        SharedPreferences prefs = app.getSharedPreferences("pref", Context.MODE_PRIVATE);
        assertEquals(5, prefs.getInt("msg_keep", 0));
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString("ini_down_date", ""));
        // The cross join has as many rows as branch rows times message rows, so two rows means
        // those counts multiply to 2. Ordered by message code, the last row pairs message A02 with
        // the branch code A01|A02.
        try (Cursor c = new DatabaseHelper(app, 3).getReadableDatabase().rawQuery("SELECT b.CD, m.CD FROM branch b, br_msg m ORDER BY m.CD", null)) {
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("A01|A02", c.getString(0));
            assertEquals("A02", c.getString(1));
        }
        assertTrue(shop.requests.contains("GET /static-root/banner.png")); // the 02-type message's image

        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(500, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        while (shadowOf(app).getNextStartedService() != null) ; // the SDK's own registration at onCreate
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(500, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        int registers = 0; // the SDK's again (certification) and the app's own (no id stored yet)
        // Counts each service started after the permission result; every one must be a REGISTER
        // request to the Google services package.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; registers++) {
            assertEquals("com.google.android.c2dm.intent.REGISTER", s.getAction());
            assertEquals("com.google.android.gsf", s.getPackage());
        }
        assertEquals(2, registers);
        // Stands in for the registration reply, addressed to the app's package as category and
        // carrying the new id.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "APA91b-test"));
        settle();
        Intent gcm;
        // Skips other started services until it reaches the one aimed at GCMIntentService.
        do {
            gcm = shadowOf(app).getNextStartedService();
        } while (!GCMIntentService.class.getName().equals(gcm.getComponent().getClassName()));
        // Robolectric only records started services, so the test builds the intent service and
        // runs its handler itself.
        Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
        settle();
        assertTrue(shop.requests.contains("GET /handler/Push?regId=APA91b-test&phoneType=ANDROID&sendOk=N"));
        assertEquals("APA91b-test", LotteDfsApplication.registrationId);
        assertEquals("APA91b-test", prefs.getString("registration_id", ""));

        assertTrue(splash.isFinishing());
        // The shell's first URL gets the app flag, the phone type, the id just stored, and the
        // version and market values.
        assertEquals(HOME + "&checkApp=App&PhoneType=Android&regId=APA91b-test&appVer=3.1&maketV=G", shellUrl(nextActivity()));

        assertTrue(new RegIdSenderTask(app, null).sendRegId("eF3:APA91b-next", "N")); // the id as a query value
        // The colon arrives encoded as %3A.
        assertTrue(shop.requests.contains("GET /handler/Push?regId=eF3%3AAPA91b-next&phoneType=ANDROID&sendOk=N"));
    }

    @Test
    public void aVersionServerThatTakesTheRequestButNeverAnswersTimesOut() throws Exception {
        shop.stop();
        shop = null;
        // A listening socket that never calls accept: the connection completes into its backlog of
        // 50, but no byte comes back, so only a read timeout can end the download.
        try (ServerSocket stalled = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
            // Runs on its own thread, so a hang fails the test after 30 s with a TimeoutException
            // instead of blocking the run.
            FutureTask<String> fetch = new FutureTask<>(() -> new IniDownloadTask(app, null).downloadIni());
            new Thread(fetch).start();
            assertEquals(IniDownloadTask.statusTimeout, fetch.get(30, TimeUnit.SECONDS));
        }
    }

    @Test
    public void olderAppGetsTheUpdateDialogOnceADayFileAndItsButtonsDoWhatTheyMean() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Version 3.2 on the server is newer than the app; type MI lets Cancel go on into the
        // shell.
        serveIni("3.2", "MI");
        splash(launcher());
        String title = app.getString(R.string.internet);
        click(dialog(title, "A new version is available.", "OK", "Cancel"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(WebViewActivity.class.getName(), nextActivity().getComponent().getClassName()); // MI: goes on

        serveIni("3.2", "MA");
        splash(launcher()); // the same day: the kept file, not fetched again
        // Only the first start's .ini request is in the log, so the MA file has not been read yet.
        assertEquals(1, shop.requests.stream().filter(r -> r.contains(".ini")).count());
        // Clearing the download date forces a fetch on the next start, which then reads type MA.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().remove("ini_down_date").commit();
        LotteDutyfreeActivity splash = splash(launcher());
        click(dialog(title, "A new version is available.", "OK", "Cancel"), DialogInterface.BUTTON_NEGATIVE);
        // With MA, Cancel leads to the update notice, whose only button is OK.
        click(dialog(title, app.getString(R.string.update_notice), "OK", null), DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, nextActivity()); // MA: the notice's OK asks again, no way on without the update

        // OK on the dialog that is asked again opens the store page for this package and finishes
        // the splash.
        click(dialog(title, "A new version is available.", "OK", "Cancel"), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.renlavel.lottedutyfreeEng", market.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedFetchSetsTheErrorFlagAndTheShellLoadsTheErrorNotice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        splash(launcher()); // nothing served: 404
        assertTrue(((LotteDfsApplication) app).isVersionFileFailed());
        // With the flag set, the shell goes to the error notice page instead of the home page.
        assertEquals("http://m.shop.example/notice/error_notice.htm", shellUrl(nextActivity()));
    }

    @Test
    public void noNetworkGivesTheSettingsDialog() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Both Wi-Fi and mobile report disconnected, so the splash finds no network at all.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, false));
        }
        splash(launcher());
        // The negative button is labelled Wi-Fi and opens the Wi-Fi settings.
        click(dialog(app.getString(R.string.internet), app.getString(R.string.networkError), app.getString(R.string.dataNetwork), "Wi-Fi"),
                DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Without a network, the version file is never requested.
        assertTrue(shop.requests.isEmpty());
    }

    @Test
    public void deniedPermissionGuidesToSettingsAndTheReturnGoesOn() throws Exception {
        serveIni("3.1", "MI");
        LotteDutyfreeActivity splash = splash(launcher());
        // Delivered by hand with a denial, as when the user refuses the system prompt.
        splash.onRequestPermissionsResult(500, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        // In the guide dialog the positive button is Cancel and the negative is Settings.
        click(dialog("Request for access", app.getString(R.string.permission_waring_msg), "Cancel", "Settings"), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult settings;
        // Passes over other activities started for a result until it reaches the app details
        // settings screen.
        do {
            settings = shadowOf(splash).getNextStartedActivityForResult();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));
        assertEquals(500, settings.requestCode);
        assertEquals("package:com.renlavel.lottedutyfreeEng", settings.intent.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE); // the user allows it in Settings
        // Settings hands back RESULT_CANCELED, yet the splash goes on to the shell, so the return
        // is judged by the permission now held rather than by the result code.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(WebViewActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinksOfBothSchemesReachTheShell() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        serveIni("3.1", "MI");
        // Both custom schemes must resolve to the splash; lottedutyfreeeng maps to http and
        // lottedutyfreeseng to https.
        for (String scheme : new String[] {"lottedutyfreeeng", "lottedutyfreeseng"}) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://m.shop.example/handler/Mypage-Main"));
            assertEquals(LotteDutyfreeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
            splash(link.setClass(app, LotteDutyfreeActivity.class));
            Intent shell = nextActivity();
            // The shell gets the link's data unchanged and turns it into a web URL with the same
            // host and path plus a trailing ?.
            assertEquals(link.getDataString(), shell.getDataString());
            String web = scheme.equals("lottedutyfreeeng") ? "http" : "https";
            assertEquals(web + "://m.shop.example/handler/Mypage-Main?", shellUrl(shell));
        }
    }
}
