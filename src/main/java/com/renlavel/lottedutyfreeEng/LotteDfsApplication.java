/*
 * Holds process-wide state in static fields: the registration id, push setting, version name and a
 * shared progress dialog. onCreate sets up libraries, turns logging off, binds the static prefs to
 * the "pref" file and reads the version name.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.renlavel.lottedutyfreeEng.notify.AppLog;

public class LotteDfsApplication extends Application {

    public static boolean initialized = false;
    public static String registrationId = "";
    public static String pushSetting = "";
    public static ProgressDialog progressDialog;
    public static String versionName = "";
    private static SharedPreferences prefs;

    /**
     * Instance flag reached through the Application object, unlike the static fields above.
     */
    private boolean versionFileFailed = false;

    // push used -----------
    public static void saveRegistrationId(String id) {
        // Writes through the static prefs assigned in onCreate, so this must not run before
        // Application.onCreate.
        registrationId = id;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", registrationId);
        editor.commit();
    }

    private void loadAppVersion() {
        // Any failure is swallowed and leaves versionName as the empty string.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ex) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        new a.a.a.a.j(this).a(new a.a.a.a.r[] {new com.b.a.b_2()}).a(true).a();
        a.a.a.a.g.a(this, new com.b.a.b_2());

        AppLog.setLogEnabled(false, false);

        // After this assignment saveRegistrationId can write the registration_id key.
        prefs = getSharedPreferences("pref", MODE_PRIVATE);

        // 앱 버전 읽기
        loadAppVersion();
    }

    public void setVersionFileFailed(boolean versionFileFailed) {
        this.versionFileFailed = versionFileFailed;
    }

    public boolean isVersionFileFailed() {
        return this.versionFileFailed;
    }
}
