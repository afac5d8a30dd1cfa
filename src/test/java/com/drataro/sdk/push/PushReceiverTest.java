/*
 * Drives PushReceiver and PushPopupActivity under Robolectric. A GCM receive broadcast must post a
 * notification, keep the push broadcast and the notification intent inside the app package, and
 * start MQTTService with MQTT.FORCE_START. The same push id delivered twice over MQTT must reach
 * the listener once. The text popup must show OK and CLOSE, and OK must broadcast inside the app.
 * A popup link no activity can open must be consumed. Broadcasts are run to completion by idling
 * the main looper after sending.
 */
package com.drataro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.push.mqtt.MQTTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushReceiverTest extends SdkTestSupport {

    private void deliver(Intent intent) {
        // Adds the package name as a category for receivers that filter on it; idling runs
        // onReceive before deliver returns.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gcmReceiveShowsTheNotificationAndForcesMqttStart() {
        prefs.putString("alert_flag", "N");
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("i", "g1").putExtra("notiTitle", "Hello").putExtra("notiMsg", "World").putExtra("t", "T"));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(PushReceiver.NOTIFICATION_ID);
        assertEquals("World", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent is limited to this app's package.
        assertEquals(app.getPackageName(), shadowOf(n.contentIntent).getSavedIntent().getPackage());
        // Every "com.drataro.sdk.push" broadcast sent so far must name the package too.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.drataro.sdk.push".equals(sent.getAction())) {
                assertEquals(app.getPackageName(), sent.getPackage());
            }
        }
        Intent started;
        // Other services may have been started first, so the queue is drained until MQTTService is
        // found; it fails if the queue runs out first.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("MQTTService not started", started);
        } while (!MQTTService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("MQTT.FORCE_START", started.getAction());
    }

    @Test
    public void aPushIdAlreadyReceivedIsDropped() {
        prefs.putString("alert_flag", "N");
        List<Bundle> got = new CopyOnWriteArrayList<>();
        // PMS ends its start-up sweep with the requery broadcast; waiting for it means the sweep
        // runs before both pushes, not between them.
        AtomicBoolean cleaned = new AtomicBoolean(); // PMS's start-up sweep of expired rows has run
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                cleaned.set(true);
            }
        }, new IntentFilter("com.drataro.sdk.requery"));
        PMS.getInstance(app).setOnReceivePushListener((c, extras) -> got.add(extras));
        await("PMS start-up sweep", cleaned::get);
        // The same id "d1" is sent twice; only the first copy may reach the listener.
        for (int i = 0; i < 2; i++) {
            deliver(new Intent(MQTTService.INTENT_RECEIVED_MSG).setPackage(app.getPackageName())
                    .putExtra(MQTTService.KEY_MSG, "{\"i\":\"d1\",\"notiTitle\":\"T\",\"notiMsg\":\"M\",\"t\":\"T\"}"));
        }
        assertEquals(1, got.size());
    }

    private PushPopupActivity popup(String type, String message) {
        prefs.putInt("pref_push_popup_showing_time", 10000);
        // setup takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(PushPopupActivity.class, new Intent().putExtra("i", "p1").putExtra("t", type)
                .putExtra("notiTitle", "T").putExtra("notiMsg", "M").putExtra("message", message)).setup().get();
    }

    /**
     * Depth-first search that returns the first matching descendant, checking children before v
     * itself.
     */
    private static View find(View v, Class<?> type) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View w = find(((ViewGroup) v).getChildAt(i), type);
            if (w != null) {
                return w;
            }
        }
        return type.isInstance(v) ? v : null;
    }

    @Test
    public void textPopupButtonsHaveLabelsAndConfirmStaysInTheApp() {
        View decor = popup("T", null).getWindow().getDecorView();
        ArrayList<View> ok = new ArrayList<>();
        ArrayList<View> close = new ArrayList<>();
        decor.findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
        decor.findViewsWithText(close, "CLOSE", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ok.size());
        assertEquals(1, close.size());
        ok.get(0).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast, sent by the OK click, must be limited to this package.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
    }

    @Test
    public void linkWithNoAppToOpenItIsIgnored() {
        WebView web = (WebView) find(popup("H", "<a href='nosuchapp://x'>x</a>").getWindow().getDecorView(), WebView.class);
        // Simulates a finger lifted on the page before the link is followed.
        shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // With this on, starting an activity that nothing resolves throws, so the next call
        // returning true shows the link was consumed without opening anything.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://x"));
    }
}
