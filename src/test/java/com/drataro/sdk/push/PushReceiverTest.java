package com.drataro.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.push.mqtt.MQTTService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushReceiverTest extends SdkTestSupport {

    private void deliver(Intent intent) {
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
        Intent started;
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
        AtomicBoolean cleaned = new AtomicBoolean(); // PMS's start-up sweep of expired rows has run
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                cleaned.set(true);
            }
        }, new IntentFilter("com.drataro.sdk.requery"));
        PMS.getInstance(app).setOnReceivePushListener((c, extras) -> got.add(extras));
        await("PMS start-up sweep", cleaned::get);
        for (int i = 0; i < 2; i++) {
            deliver(new Intent(MQTTService.INTENT_RECEIVED_MSG).setPackage(app.getPackageName())
                    .putExtra(MQTTService.KEY_MSG, "{\"i\":\"d1\",\"notiTitle\":\"T\",\"notiMsg\":\"M\",\"t\":\"T\"}"));
        }
        assertEquals(1, got.size());
    }
}
