/*
 * Drives a push through the SDK into the app's push handling. payload builds the message JSON,
 * sdkReceives broadcasts it as the SDK's MQTT service does, and listen runs GCMIntentService so
 * that PmsPushListener becomes the SDK's push listener. Each test then checks the saved
 * message-box rows (saved()), the posted notifications and the activities started. appRunning must
 * be called before a push arrives, because it sets which branch handles it. The shop image server,
 * its port and the PMS set-up come from PushTestSupport.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.drataro.sdk.PMS;
import com.drataro.sdk.push.PushReceiver;
import com.drataro.sdk.push.mqtt.MQTTService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/** PMS pushes (broker or SDK broadcast) handed by the SDK to PmsPushListener, and the SDK notification's tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushPmsTest extends PushTestSupport {

    /**
     * Key "d" holds a JSON string, not an object, and has an "l" entry only for a non-null link.
     * Key "notiImg" is added only for a non-null image. For example, payload("p1", "Plain", null,
     * null) gives d = "{}" and no notiImg.
     */
    private static String payload(String id, String text, String image, String link) throws Exception {
        JSONObject p = new JSONObject().put("i", id).put("notiTitle", "Sale").put("notiMsg", text).put("t", "T");
        p.put("d", (link == null ? new JSONObject() : new JSONObject().put("l", link)).toString());
        return (image == null ? p : p.put("notiImg", image)).toString();
    }

    /** The SDK's broadcast of a message its MQTT service received. */
    private void sdkReceives(String payload) {
        // The category and the package limit delivery to this app's receivers, and KEY_MSG carries
        // the raw payload string.
        app.sendBroadcast(new Intent(MQTTService.INTENT_RECEIVED_MSG).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(MQTTService.KEY_MSG, payload));
        // Idling the main looper delivers the broadcast before this returns, so callers can assert
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** GCMIntentService.onMessage runs (here for a GCM intent with no msg): PmsPushListener becomes the listener. */
    private void listen() {
        // The RECEIVE intent carries no msg extra, so only the listener-setting side of onMessage
        // matters here.
        gcm(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // Pushes sent before this point get the SDK's default handling, which the first test
        // checks.
        waitFor("PmsPushListener as listener", () -> PMS.getInstance(app).getOnReceivePushListener() instanceof PmsPushListener);
    }

    /**
     * With the app in front, a push before listen() gets only the SDK's notification. A push after
     * it goes through the broker to a saved row, TransActivity and an image PopupActivity. A later
     * push whose image fails starts TransActivity only once.
     */
    @Test
    public void brokerPushEndsInTheImagePopupThroughTransActivityWhenTheAppRuns() throws Exception {
        assertEquals("000", certify());
        appRunning(true);
        // Nothing is saved because no app listener is installed yet.
        sdkReceives(payload("first", "Before the listener", null, "http://m.shop.example/"));
        assertNotNull("the SDK's own notification", notification(PushReceiver.NOTIFICATION_ID));
        assertEquals(0, saved().size());
        listen();

        // The test treats status 2 in mqttconnectioninfo.pref as the broker connection, as its
        // waitFor label names it.
        ServiceController<MQTTService> mqtt = Robolectric.buildService(MQTTService.class, new Intent("MQTT.START")).create().startCommand(0, 1);
        SharedPreferences state = app.getSharedPreferences("mqttconnectioninfo.pref", Context.MODE_PRIVATE);
        waitFor("broker connection", () -> state.getInt("pref_mqtt_status", 0) == 2);
        String image = image("sale.png");
        // The sender uses its own client id, since an MQTT broker drops an existing client when
        // another connects with the same id. It publishes on the APP_KEY topic.
        MqttClient server = new MqttClient("tcp://127.0.0.1:1883", "pms-test-sender", new MemoryPersistence());
        server.connect();
        server.publish(APP_KEY, new MqttMessage(payload("m1", "Today only", image, "http://m.shop.example/sale").getBytes(StandardCharsets.UTF_8)));
        server.disconnect();
        server.close();

        Intent trans = waitForStart(TransActivity.class);
        // Each saved row reads msg|link|title|image, here "Today only", the sale link, "Sale" and
        // the PNG address.
        assertEquals("[Today only|http://m.shop.example/sale|Sale|" + image + "]", saved().toString());
        Robolectric.buildActivity(TransActivity.class, trans).create();
        Intent popup = started(PopupActivity.class);
        assertEquals("m1", popup.getStringExtra("_id"));
        // "02" is the image popup type; the text popup in the next test gets "01".
        assertEquals("02", popup.getStringExtra("mt"));
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.type_image).getVisibility());
        ImageView content = screen.findViewById(R.id.type_image_content);
        // A width of 40 matches the 40x20 PNG that image() wrote, so the bitmap shown is the
        // downloaded one.
        assertEquals(40, ((BitmapDrawable) content.getDrawable()).getBitmap().getWidth());
        // Destroying the service means the next push reaches the app only through sdkReceives.
        mqtt.destroy();

        // This push has no link, and its image file was never written under the shop root.
        sdkReceives(payload("m2", "Gone", "http://images.example:" + shopPort + "/gone.png", null)); // 404
        assertEquals("m2", waitForStart(TransActivity.class).getStringExtra("_id"));
        waitFor("image task done", AppLauncher::idle);
        shadowOf(Looper.getMainLooper()).idle();
        // After the one TransActivity for m2, the failed download must not start another.
        assertNull("the failure is reported once", started(TransActivity.class));
    }

    /**
     * With no screen open, PmsPushListener handles the push itself. It saves the row, suppresses
     * the SDK notification and posts the app's own notification, which opens a text PopupActivity.
     */
    @Test
    public void closedAppGetsTheAppsNotificationWhoseTapOpensTheTextPopup() throws Exception {
        appRunning(false);
        listen();
        sdkReceives(payload("p1", "Plain", null, null)); // no link in its data, as the message server stand-in sends

        // "00" stands where the link goes because the message's d has no "l" entry.
        assertEquals("no image saved as empty, not \"null\"", "[Plain|00|Sale|]", saved().toString());
        assertNull("PmsPushListener answered false: no SDK notification", notification(PushReceiver.NOTIFICATION_ID));
        // The notification id is the hash of the message id, so "p1" is looked up as
        // "p1".hashCode().
        Intent tap = shadowOf(notification("p1".hashCode()).contentIntent).getSavedIntent();
        assertEquals(PopupActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("p1", tap.getStringExtra("_id"));
        assertEquals("01", tap.getStringExtra("mt"));
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class, tap).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.type_text).getVisibility());
        // The Go button stays hidden because the message has no link.
        assertEquals(View.GONE, screen.findViewById(R.id.type_text_go).getVisibility());
    }

    @Test
    public void sdkNotificationTapStartsTheAppUnlessPushIsRefused() throws Exception {
        appRunning(false);
        // Called before the push, so the SDK's notification contentIntent targets
        // AppConfig.NOTIFICATION_ACTION.
        PMS.getInstance(app).setNotiReceiver(AppConfig.NOTIFICATION_ACTION); // as the splash does
        sdkReceives(payload("n1", "Tap me", null, "http://m.shop.example/"));
        Notification n = notification(PushReceiver.NOTIFICATION_ID);
        // The same PendingIntent is sent twice: first with the consent pref unset, then with it
        // set to "N".
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = started(LotteDutyfreeActivity.class);
        assertEquals("n1", start.getStringExtra("i"));

        // commit() writes synchronously, so the refusal is stored before the second tap is
        // handled.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString(PUSH_CONSENT_KEY, "N").commit();
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(LotteDutyfreeActivity.class));

        // Even with PmsPushListener in place, a refused push is neither saved nor notified.
        listen();
        sdkReceives(payload("n2", "Refused", null, "http://m.shop.example/"));
        assertTrue(saved().isEmpty());
        assertNull(notification("n2".hashCode()));
    }
}
