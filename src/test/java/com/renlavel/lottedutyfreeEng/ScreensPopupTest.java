/*
 * Builds PopupActivity from the extras a push carries: cd, title, durl as the link, mt as the type
 * ("01" text, "02" image), iurl, msg, sd and _id. Tests certify with the SDK's server first. They
 * then click Go or the image and wait until device().reads contains the message id, and check the
 * url WebViewActivity was started with. Image popups load PNGs that image() writes to the shop
 * server.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** PopupActivity from a push's extras; Go or the image reports the read to the SDK's server and opens the shell. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensPopupTest extends PushTestSupport {

    /**
     * cd defaults to "00"; the last test overrides it with null and "07".
     */
    private static Intent push(String mt, String link, String image, String id) {
        return new Intent().putExtra("cd", "00").putExtra("title", "Sale").putExtra("durl", link).putExtra("mt", mt)
                .putExtra("iurl", image).putExtra("msg", "Today only").putExtra("sd", "20261212070000").putExtra("_id", id);
    }

    /**
     * Polls through waitFor, so the read report, made off the main thread, has time to arrive.
     */
    private void readReported(String id) {
        waitFor("read of " + id, () -> device().reads.toString().contains(id));
    }

    @Test
    public void textPopupGoReportsTheReadAndOpensTheShellOnTheLink() {
        assertEquals("000", certify());
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                push("01", "lottedutyfrees://m.shop.example/sale", null, "m7")).setup().get();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.type_text).getVisibility());
        assertEquals("Sale", ((TextView) popup.findViewById(R.id.type_text_content_main)).getText().toString());
        assertEquals("Today only", ((TextView) popup.findViewById(R.id.type_text_content_sub)).getText().toString());

        popup.findViewById(R.id.type_text_go).performClick();
        readReported("m7");
        Intent shell = started(WebViewActivity.class);
        // The app's custom scheme on the link is replaced by https, and the same address is stored
        // as direct_url in "pref".
        assertEquals("https://m.shop.example/sale", shell.getStringExtra("url"));
        assertEquals("https://m.shop.example/sale", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("direct_url", ""));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void imagePopupShowsTheFetchedImageItsTapOpensTheLinkAndOnlyCloseEndsIt() throws Exception {
        assertEquals("000", certify());
        String image = image("popup.png");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class,
                push("02", "http://m.shop.example/event", image, "m8")).setup().get();
        ImageView content = popup.findViewById(R.id.type_image_content);
        waitFor("the image", () -> content.getDrawable() != null);
        // onKeyDown consumes back by returning true, and the popup stays open.
        assertTrue(popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("back is disabled", popup.isFinishing());

        content.performClick();
        readReported("m8");
        assertEquals("http://m.shop.example/event", started(WebViewActivity.class).getStringExtra("url"));
        assertTrue(popup.isFinishing());

        // "00" as the link means none. The same image address as before is shown at once, without
        // waiting.
        PopupActivity again = Robolectric.buildActivity(PopupActivity.class, push("02", "00", image, "m9")).setup().get();
        assertNotNull("the saved image is shown at once", ((ImageView) again.findViewById(R.id.type_image_content)).getDrawable());
        again.findViewById(R.id.type_image_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void popupWithoutLinkOrCodeOrWithAnUnknownCodeShowsTheText() {
        // Three cases: no link and no image, a null cd, and cd "07". Each shows the message text.
        for (Intent push : new Intent[] { push("01", null, null, "m1"), push("01", "http://m.shop.example/a", null, "m2").putExtra("cd", (String) null),
                push("01", "http://m.shop.example/a", null, "m3").putExtra("cd", "07") }) {
            PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, push).setup().get();
            assertEquals("Today only", ((TextView) popup.findViewById(R.id.type_text_content_sub)).getText().toString());
        }
    }
}
