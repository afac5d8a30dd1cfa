/*
 * Runs MQTTService against the local broker and PmsServer. The first test certifies, reports this
 * app as the top task and starts the service. It waits for a connection and fires the keep-alive
 * alarm, then checks the user-tagged wake lock and the rescheduled alarm. A server push must then
 * become a listener call, a notification and PushPopupActivity, whose "pms" script bridge records
 * a rich click. The second test checks that STOP starts nothing. It sends two STARTs before
 * certification, with the screen off and an old subscription flag set, then expects a connection,
 * delivery of a push and release of the wake locks.
 */
package com.drataro.sdk.push.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.push.PMSWebViewBridge;
import com.drataro.sdk.push.PushPopupActivity;
import com.drataro.sdk.push.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MQTTServiceTest extends SdkTestSupport {

    /**
     * Depth-first search that checks v itself before its children and returns the first WebView
     * found.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void publishedPushBecomesNotificationListenerCallAndPopup() throws Exception {
        assertEquals("000", certify());
        // Makes the activity manager report a task whose top activity is in this app's package.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app.getPackageName(), "Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        List<Bundle> got = new CopyOnWriteArrayList<>();
        PMS.getInstance(app).setOnReceivePushListener((c, extras) -> got.add(extras));

        // Creates the service and delivers one MQTT.START command with start id 1.
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, new Intent("MQTT.START")).create().startCommand(0, 1);
        SharedPreferences state = app.getSharedPreferences("mqttconnectioninfo.pref", Context.MODE_PRIVATE);
        // Polls the service's status preference until it reads 2.
        await("broker connection", () -> state.getInt("pref_mqtt_status", 0) == 2);
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "pms_connect.log").toPath()));
        // The service appends a line with " connected " and the user id to pms_connect.log in the
        // files dir.
        assertTrue(log, log.contains(" connected " + PMSUtil.getAppUserId(app)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the first ELAPSED_REALTIME_WAKEUP alarm, the keep-alive ping.
        ShadowAlarmManager.ScheduledAlarm ping = alarms.getScheduledAlarms().stream()
                .filter(a -> a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP).findFirst().get();
        // Firing the alarm sends its PendingIntent; idling delivers it to the service.
        alarms.fireAlarm(ping);
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The ping's wake lock is tagged with the app user id.
        assertEquals("MQTT.client." + PMSUtil.getAppUserId(app), shadowOf(lock).getTag());
        // The ping must release its lock and schedule the next wakeup alarm.
        await("ping wake lock released, next ping scheduled", () -> !lock.isHeld()
                && alarms.getScheduledAlarms().stream().anyMatch(a -> a.type == AlarmManager.ELAPSED_REALTIME_WAKEUP));
        // An "H" push with an HTML body, whose id is kept to match the listener and the click.
        String id = server.push(APP_KEY, "Sale", "Today only", "H", "<b>Sale</b>").getJSONObject("push").getString("i");
        await("push delivery", () -> got.size() == 1);
        assertEquals(id, got.get(0).getString("i"));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PushReceiver.NOTIFICATION_ID);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("com.drataro.sdk.notification", shadowOf(n.contentIntent).getSavedIntent().getAction());

        // The popup launched by the push is rebuilt from its intent so its WebView can be reached.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPopupActivity.class.getName(), popup.getComponent().getClassName());
        PushPopupActivity activity = Robolectric.buildActivity(PushPopupActivity.class, popup).setup().get();
        WebView web = findWebView(activity.getWindow().getDecorView());
        ((PMSWebViewBridge) shadowOf(web).getJavascriptInterface("pms")).addRichClick(id, "1", id);
        assertEquals(id, PMSUtil.arrayFromPrefs(app, "click_list").getJSONObject(0).getString("msgId"));
        // Runs the service's onDestroy before the test ends.
        service.destroy();
    }

    @Test
    public void stopStartsNothingAndTwoStartsWithTheScreenOffSubscribeANewSessionAndReleaseTheLocks() throws Exception {
        prefs.putString("alert_flag", "N");
        prefs.putString("screen_wakeup_flag", "N");
        // Alerts and screen wake-up are off and the screen reports non-interactive while the
        // service starts.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        SharedPreferences state = app.getSharedPreferences("mqttconnectioninfo.pref", Context.MODE_PRIVATE);
        // A true mqtt_first means a subscription was already made, under an earlier user id.
        state.edit().putBoolean("mqtt_first", true).commit(); // subscribed before, under an earlier user id
        List<Bundle> got = new CopyOnWriteArrayList<>();
        PMS.getInstance(app).setOnReceivePushListener((c, extras) -> got.add(extras));

        // After 300 ms a STOP as first command has left the status at 0.
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, new Intent("MQTT.STOP")).create().startCommand(0, 1);
        Thread.sleep(300);
        assertEquals(0, state.getInt("pref_mqtt_status", 0));
        // Two STARTs, start ids 2 and 3, arrive before any certification, so no user id exists
        // yet.
        service.withIntent(new Intent("MQTT.START")).startCommand(0, 2).withIntent(new Intent("MQTT.START")).startCommand(0, 3);
        // Code synchronized on the service instance waits until this block ends, after
        // certification and 5.5 seconds.
        synchronized (service.get()) { // both connect threads, woken with the user id, take their locks in turn
            assertEquals("000", certify());
            Thread.sleep(5500);
        }
        File log = new File(app.getFilesDir(), "pms_connect.log");
        // The connect log appears only once the service has connected.
        await("broker connection", () -> log.exists());
        // The newest wake lock, which must be released after the push is handled.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The push can reach the listener only if the service subscribed under the new session's
        // user id.
        server.push(APP_KEY, "Sale", "Today only", "T", null);
        await("push delivery", () -> got.size() == 1);
        await("connect wake lock released", () -> !lock.isHeld());
        service.destroy();
    }
}
