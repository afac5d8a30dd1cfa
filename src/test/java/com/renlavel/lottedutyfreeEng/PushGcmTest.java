/*
 * Feeds GCM intents to GCMIntentService through PushTestSupport helpers and checks what follows.
 * The checks cover the saved message list, the popup started while the app runs, notifications by
 * id and their tap intents, and the stored registration id. Handling is asynchronous, so each test
 * waits on a condition with waitFor before asserting. The msg extra can join text and a link with
 * a separator, as the first test shows.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A GCM message as Google's service delivers it to GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushGcmTest extends PushTestSupport {

    /**
     * noti_style picks the notification style: "1" gives the push layout, "2" big text and "3" big
     * picture, as the tests below check.
     */
    private static Intent receive(String msg, String style, String id) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg).putExtra("title", "Sale")
                .putExtra("noti_style", style).putExtra("_id", id);
    }

    @Test
    public void messageIsSavedPoppedUpAndNotifiedAsBigPictureWhoseTapOpensTheLink() throws Exception {
        appRunning(true);
        // The 40-pixel picture width asserted below comes from the image given as banner_url.
        gcm(receive("Today only,.,.,.http://m.shop.example/event", "3", "7").putExtra("banner_url", image("banner.png")));
        waitFor("big picture notification", () -> notification(100) != null);

        // The saved record holds the text split from its link, then the title, then an empty last
        // field.
        assertEquals("[Today only|http://m.shop.example/event|Sale|]", saved().toString());
        Intent popup = started(PopupActivity.class);
        assertEquals("7", popup.getStringExtra("_id"));
        PopupActivity screen = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
        assertEquals("Today only", ((TextView) screen.findViewById(R.id.type_text_content_sub)).getText().toString());

        // Id 100 is used while the app runs; for a closed app the id is the message id's hashCode,
        // as the next test shows.
        Notification n = notification(100);
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(40, picture.getWidth());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Only create is needed for NotiMove to start a VIEW intent for the link carried by the
        // tap intent.
        Robolectric.buildActivity(NotiMove.class, tap).create();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.shop.example/event", view.getDataString());
    }

    @Test
    public void stylesWhenRunningAndThePopupNotificationWhenNot() {
        appRunning(true);
        gcm(receive("Custom", "1", "1"));
        waitFor("push layout", () -> notification(100) != null);
        assertEquals(R.layout.push, notification(100).contentView.getLayoutId());
        gcm(receive("Long text", "2", "2"));
        // The second message replaces notification 100 with big text, so the wait checks the text
        // rather than mere presence.
        waitFor("big text", () -> "Long text".equals(String.valueOf(notification(100).extras.getCharSequence(Notification.EXTRA_BIG_TEXT))));

        appRunning(false);
        // Cleared so the null check below sees only activities started for the closed-app message.
        shadowOf(app).clearNextStartedActivities();
        gcm(receive("Quiet", "2", "9"));
        waitFor("notification of a closed app", () -> notification("9".hashCode()) != null);
        // With the app closed no popup starts; the popup instead becomes the notification's tap
        // target and carries the message extras.
        assertNull(started(PopupActivity.class));
        Intent tap = shadowOf(notification("9".hashCode()).contentIntent).getSavedIntent();
        assertEquals(PopupActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9", tap.getStringExtra("_id"));
        assertEquals("Quiet", tap.getStringExtra("msg"));
        // All three messages are saved, whether the app was running or not.
        assertEquals(3, saved().size());
    }

    @Test
    public void registrationStoresTheId() {
        // The id is expected both in the pref preferences and in
        // LotteDfsApplication.registrationId.
        gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42"));
        waitFor("registration id", () -> "reg-42".equals(app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("registration_id", "")));
        assertEquals("reg-42", LotteDfsApplication.registrationId);
    }
}
