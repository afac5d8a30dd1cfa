/*
 * Runs the launch screen. onCreate loads the shared "pref" store, configures the push SDK and
 * requests a device certificate, then either stops at a root warning or calls
 * checkNetworkAndStart. That method resets the start flags and, when Wi-Fi or mobile data is
 * connected, runs IniDownloadTask in splash mode with a LotteAsyncListener; otherwise it offers
 * the settings screens. The permission path (checkCallPermission and both result callbacks) leads
 * to requestDeviceCert and registerPush, and registerPush ends in startWebView, which opens
 * WebViewActivity and finishes this activity. Update prompts come from showConfirmDialog and
 * showUpdateDialog.
 */
package com.renlavel.lottedutyfreeEng;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.renlavel.lottedutyfreeEng.constants.AppConstants;
import com.renlavel.lottedutyfreeEng.notify.AppLog;
import com.drataro.sdk.PMS;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.common.util.PhoneState;

import org.json.JSONObject;

import java.io.File;

public class LotteDutyfreeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "LotteDutyfreeActivity";
    private transient PMS pms = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    LotteDfsApplication app;
    Context context = null;
    private String cursOldVersion;
    private String cursVersion;
    private UtilHolder helper;
    /**
     * Set by showPermissionDialog; after a denial, onRequestPermissionsResult checks it so the
     * explanation dialog is not shown a second time, while onActivityResult shows it regardless.
     */
    public boolean permissionRequested = false;


    /**
     * Shows the confirm dialog.
     *
     * @param context the context
     * @param url     the url
     */
    final void showConfirmDialog(final Context context, final String url, final String msg) {

        // Positive opens the store page for this package and closes this screen. Negative shows a
        // toast and goes on by the update type in url (MarketDialogListener: MA shows the update notice).
        final DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // The market URI opens the store listing for this app's own package;
                        // FLAG_ACTIVITY_NO_HISTORY keeps that store screen out of the back stack.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);

                        // This screen is closed, so startup does not continue on the positive
                        // branch.
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(context, "Please Update\nfor Best Performance", Toast.LENGTH_SHORT).show();
                        new MarketDialogListener(LotteDutyfreeActivity.this, context, url).onClick(dialog, which);
                        break;
                }

            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.internet);
        builder.setMessage(msg);
        builder.setIcon(R.drawable.icon_alert);
        // Non-cancelable, so the back key cannot dismiss it and one of the two button branches
        // always runs.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, cl);
        builder.setNegativeButton(R.string.cancel, cl);
        builder.show();
    }

    /**
     * Check root.
     *
     * @return true, if successful
     */
    private static boolean isRooted() {
        // Starts as true. If exec of su succeeds, the process is destroyed at once and the device
        // counts as rooted; any exception clears the flag.
        boolean rooted = true;
        try {
            Runtime.getRuntime().exec("su").destroy();
        } catch (Exception e) {
            rooted = false;
        }

        // The file check runs only when su could not be executed. For example, exec throws, and
        // then any one existing regular file among ROOT_CHECK_PATHS still gives true.
        return rooted ? rooted : anyFileExists(AppConstants.ROOT_CHECK_PATHS);
    }

    /**
     * Any file exists.
     *
     * @param paths the paths
     * @return true, if successful
     */
    private static boolean anyFileExists(String[] paths) {
        boolean exists = false;

        for (String strFile : paths) {
            File file = new File(strFile);

            // Only regular files count; a directory at one of the listed paths does not.
            if (file != null && file.exists() && file.isFile()) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Shows the update dialog.
     *
     * @param context the context
     */
    void showUpdateDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.internet);
        builder.setMessage(R.string.update_notice);
        builder.setIcon(R.drawable.icon_alert);

        DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK on the update notice resumes startup. The dialog is non-cancelable, so this
                // is its only way out.
                checkNetworkAndStart();
            }
        };
        builder.setPositiveButton(R.string.ok, onclickListener);
        builder.setCancelable(false);
        builder.show();
    }

    final void registerPush(boolean flag) {

        // Registration is sent only when nothing is stored under registration_id, the key
        // LotteDfsApplication.saveRegistrationId writes. Either way, the flow continues to
        // startWebView.
        String push_id = prefs.getString("registration_id", "");
        if (push_id.length() == 0) {
            // Both branches send the REGISTER intent with an app PendingIntent and a sender extra.
            // From Lollipop on, the intent targets the com.google.android.gsf package, because
            // implicit service intents are rejected there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
                intent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                intent.putExtra("sender", "YOUR_GCM_SENDER_ID");
                startService(intent);
            } else {
                Intent in = new Intent("com.google.android.c2dm.intent.REGISTER");
                in.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
                in.putExtra("sender", "YOUR_GCM_SENDER_ID");
                startService(in);
            }
        }

        startWebView();
    }


    /**
     * Must run before anything touches context, app, prefs or prefsEditor; onCreate calls it
     * first.
     */
    private void initPrefs() {
        context = this;
        app = (LotteDfsApplication) getApplication();

        prefs = getSharedPreferences("pref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Next step.
     */
    final void checkNetworkAndStart() {

        AppLog.verbose(TAG, "**** GHLotteDutyfreeActivity -> nextStep");

        // Resets before startup: isWebView becomes false and isAlreadyStart becomes empty. This is
        // the same key the other screens set to N on pause and to empty on resume.
        prefsEditor.putBoolean("isWebView", false);
        prefsEditor.putString("isAlreadyStart", "");
        prefsEditor.commit();

        ConnectivityManager ncm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = ncm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo can return null on a device without that network type; null counts as not
        // connected.
        boolean isWifiCon = wifiInfo != null ? wifiInfo.isConnected() : false;


        NetworkInfo networkInfo = ncm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isMobileCon = networkInfo != null ? networkInfo.isConnected() : false;

        // With neither network connected, a non-cancelable dialog offers general settings or Wi-Fi
        // settings instead of starting the download.
        if (!(isWifiCon || isMobileCon)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.internet);
            builder.setMessage(R.string.networkError);
            builder.setIcon(R.drawable.icon_alert);
            builder.setPositiveButton(R.string.dataNetwork, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //인터넷이 켜져 있는지 체크를 위해 설정창이동
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
            builder.setNegativeButton("Wi-Fi", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //인터넷이 켜져 있는지 체크를 위해 설정창이동
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
            builder.setCancelable(false);
            builder.show();

        } else {

            // When connected, IniDownloadTask runs in splash mode and reports to a
            // LotteAsyncListener that holds this activity.
            IniDownloadTask task = new IniDownloadTask(this, new LotteAsyncListener(this));
            task.setSplashMode(true);
            task.execute();
        }
    }

    /**
     * On API 23 and above, the CALL_PHONE runtime permission gates the flow. When it is granted,
     * or below M where permissions are granted at install, the device certificate is requested and
     * push is registered. Otherwise the request goes out with code 500, which is answered in
     * onRequestPermissionsResult.
     */
    public void checkCallPermission(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppLog.debug("tester", "checkCallPermission phone permission = " + (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)));
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                requestDeviceCert();
                registerPush(flag);
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        500);
            }
        } else {
            requestDeviceCert();
            registerPush(flag);
        }
    }



    /**
     * Configures the pms.
     */

    private void configurePms() {

        // Builds the push SDK instance from the application context and a sender id. The setters
        // below fix notification sound, vibration, wake-up and popup behaviour, and the device
        // token from PhoneState becomes the UUID.
        pms = PMS.getInstance(getApplicationContext(), "YOUR_GCM_SENDER_ID");

        pms.setNotiReceiver("com.renlavel.lottedutyfreeEng.notification");
        pms.setDebugTAG("PMS");
        pms.setDebugMode(true);

        pms.setRingMode(true); //default true [if false, user set sound mode, else use default sound.]
        pms.setVibeMode(true); //default true
        pms.setScreenWakeup(true); //default false
        pms.setPopupNoti(false); //default true [if true, noti popup activity]
        pms.setIsPopupActivity(true); //default false
        pms.isGCMPush(true); //default true [if false, use GCM MD push method]

        pms.setUuid(PhoneState.getGlobalDeviceToken(getApplicationContext()));
    }

    /**
     * Creates the cookie sync manager and syncs it on a background thread.
     */
    private void startCookieSync() {
        // createInstance must come before getInstance, which the background thread calls, so that
        // sync runs off the main thread.
        CookieSyncManager.createInstance(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                CookieSyncManager.getInstance().sync();
            }
        }).start();
    }

    public void requestDeviceCert() {
        try {
            configurePms();
            // Reconfigures the SDK each time and reports to a PushApiCallback. Exceptions are only
            // logged, so callers go straight on to registerPush.
            new DeviceCert(getApplicationContext()).request(new PushApiCallback(this));
        } catch (Exception e) {
            AppLog.error(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        initPrefs();

        try {
            configurePms();
            // This first certificate request reports to PushApiResponseHandler. On any exception
            // onCreate returns early, so neither the root check nor checkNetworkAndStart runs.
            new DeviceCert(getApplicationContext()).request(new PushApiResponseHandler(this));
        } catch (Exception e) {

            AppLog.error(TAG, e.toString());
            e.printStackTrace();

            return;
        }

        // When root is detected, startup stops at a non-cancelable warning whose OK listener takes
        // no action, so checkNetworkAndStart is not reached.
        if (isRooted()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.internet);
            builder.setMessage(R.string.rooting_warningMassage);
            builder.setIcon(R.drawable.icon_alert);

            DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            builder.setPositiveButton(R.string.ok, onclickListener);
            builder.setCancelable(false);
            builder.show();

        } else {
            checkNetworkAndStart();
        }
    }

    public void startWebView() {

        Intent intent = null;
        // A launch through either of the app's schemes is forwarded with its original data to
        // WebViewActivity.
        if(getIntent() != null && getIntent().getScheme() != null && (getIntent().getScheme().contains(AppConfig.APP_CODE) || getIntent().getScheme().contains(AppConfig.ALT_APP_CODE))) {
            // Reusing the incoming intent keeps its data URI and extras; only its target class
            // changes.
            intent = getIntent();
            intent.setClass(this, WebViewActivity.class);
        } else {
            intent = new Intent(this, WebViewActivity.class);
        }

        // REORDER_TO_FRONT brings an existing WebViewActivity forward instead of stacking a new
        // one. The zero transition and finish() then remove this launch screen without a visible
        // animation or back-stack entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        startActivity(intent);
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * Shows the permission dialog.
     *
     * @param msg the msg
     */
    public void showPermissionDialog(String msg) {
        permissionRequested = true;
        final String title = "Request for access";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        // The negative button carries the Settings label and AppSettingsDialogListener; the
        // positive button, labelled Cancel, only dismisses the dialog.
        builder.setNegativeButton("Settings", new AppSettingsDialogListener(this));
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    public boolean hasCallPermission() {
        boolean hasPermission = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        return hasPermission;
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 500: {
                // An empty grantResults, which the platform delivers when the request is
                // interrupted, is treated as a denial.
                if ((grantResults.length > 0) && (grantResults[0]
                        == PackageManager.PERMISSION_GRANTED)) {

                    requestDeviceCert();
                    registerPush(false);
                } else {
                    if (!permissionRequested) {
                        // Because showPermissionDialog sets permissionRequested, this branch shows
                        // the explanation at most once per activity instance.
                        showPermissionDialog(getResources().getString(R.string.permission_waring_msg));
                    }
                }
                return;
            }

        }


    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles the same code 500 as the permission request. It rechecks CALL_PHONE directly
            // instead of reading resultCode, so the outcome depends only on the current grant.
            case 500:
                if (hasCallPermission()) {
                    requestDeviceCert();
                    registerPush(false);
                } else {
                    showPermissionDialog(getResources().getString(R.string.permission_waring_msg));
                }
                break;
        }
    }

}
