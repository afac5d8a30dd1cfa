/*
 * Schedules a repeating wake-up broadcast to LocalPushReceiver and, when a stored preference is
 * set, records whether the GPS and network location providers are enabled. Each call replaces the
 * earlier alarm instead of adding another, and the provider flags are fields that keep their
 * values across calls. The LocationListener callbacks have empty bodies, so updates sent to this
 * object change nothing.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import com.renlavel.lottedutyfreeEng.notify.AppLog;

public class RestartAlarmLocationListener implements LocationListener {
    private LocationManager locationManager;
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    /**
     * Sets the restart broadcast to repeat every AppConfig.UPDATE_INTERVAL_MS and reads the GPS preference. The provider flags are set only
     * when the preference "GPSSetTing" is exactly "Y".
     */
    public void registerRestartAlarm(Context context, boolean gpsReceive) {
        AppLog.debug("twice", "RestartAlarm  registerRestartAlarm");
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.setAction("RestartReceiverEng.restart");
        // The same explicit intent with request code 0 yields a matching PendingIntent, and
        // AlarmManager cancels any alarm already set with a matching sender, so repeated calls
        // leave a single alarm. It first fires one interval after the call, measured on the
        // since-boot clock.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AppConfig.UPDATE_INTERVAL_MS, AppConfig.UPDATE_INTERVAL_MS, sender);
        SharedPreferences sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String gpsSetting = sharedPref.getString("GPSSetTing", "");
        if ("Y".equals(gpsSetting)) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            try {
                // If a check throws, the flag keeps its earlier value, which is false before any
                // check has succeeded.
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ignored) {}
            try {
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
