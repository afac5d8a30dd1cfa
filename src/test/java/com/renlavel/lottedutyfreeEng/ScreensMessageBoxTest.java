/*
 * Saves messages through GCMIntentService.saveBrMessage and lists them in MessageListActivity,
 * whose WebView loads shopping_notice.html. The test plays the page's side. Calling
 * onProgressChanged(web, 100) makes the activity load javascript: URLs for the rows, and the
 * bridge's methods are called directly as the page would. A saved message reads
 * msg|link|title|image, where "00" marks no link. pageCallsOnlyBridgeMethods is also used by
 * ScreensOtherTest for barcode.html.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.shop.ShopServer;

/** The message box page (shopping_notice.html) over the saved messages, and its bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensMessageBoxTest {

    /** Each androidbridge.name( the asset page calls is a page-callable method of the bridge object. */
    static void pageCallsOnlyBridgeMethods(String asset, Object bridge) throws Exception {
        String page;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Group 1 is the called name, so the text "androidbridge.deleteMsg(" yields "deleteMsg".
        Matcher m = Pattern.compile("androidbridge\\.(\\w+)\\(").matcher(page);
        int calls = 0;
        for (; m.find(); calls++) {
            boolean found = false;
            // getMethods includes inherited public methods. The annotation is required because
            // WebView exposes only @JavascriptInterface methods to pages on API 17 and later.
            for (Method method : bridge.getClass().getMethods()) {
                // The |= keeps found true once any method matches; the loop does not stop early.
                found |= method.getName().equals(m.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
            }
            assertTrue(asset + " calls " + m.group(1), found);
        }
        // A page with no bridge calls at all fails, so a wrong asset name or pattern cannot pass
        // silently.
        assertTrue(calls > 0);
    }

    @Test
    public void savedMessagesAreListedOpenedDeletedAndHomeIsReached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, not started, so that its saveBrMessage can be used.
        GCMIntentService gcm = Robolectric.buildService(GCMIntentService.class).create().get();
        // The rows get ids 1 and 2 in insert order, which showDialogMsg and deleteMsg use below.
        gcm.saveBrMessage("00", "Hello|http://m.shop.example/a|Notice|");
        gcm.saveBrMessage("00", "Pic|00|Sale|http://images.example/p.png");

        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        WebView web = list.findViewById(R.id.message_webview);
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/shopping_notice.html", page.getLastLoadedUrl());
        Object bridge = page.getJavascriptInterface("androidbridge");
        pageCallsOnlyBridgeMethods("shopping_notice.html", bridge);
        MessageListJsInterface js = (MessageListJsInterface) bridge;

        page.getWebChromeClient().onProgressChanged(web, 100);
        // The last URL loaded is message 1's appendMsg. Its date part allows only digits, dots,
        // spaces and colons, and a fixed prefix comes before the text.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().matches("javascript:appendMsg\\('1','00','[0-9. :]+','\\[온라인 샵\\] Hello'\\)"));

        // Message 1 has no image, so its popup gets type "01".
        js.showDialogMsg("1");
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgboxPopupActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("01", text.getStringExtra("mt"));
        MsgboxPopupActivity popup = Robolectric.buildActivity(MsgboxPopupActivity.class, text).setup().get();
        assertEquals("Notice", ((TextView) popup.findViewById(R.id.type_text_content_main)).getText().toString());
        assertEquals("Hello", ((TextView) popup.findViewById(R.id.type_text_content_sub)).getText().toString());
        popup.findViewById(R.id.type_text_go).performClick();
        // Go passes the saved link to the started activity as its "url" extra.
        assertEquals("http://m.shop.example/a", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        js.showDialogMsg("2");
        Intent image = shadowOf(app).getNextStartedActivity();
        assertEquals("02", image.getStringExtra("mt"));
        // Message 2 has "00" for its link and an image, so it gets type "02" and the image address
        // as "iurl".
        assertEquals("http://images.example/p.png", image.getStringExtra("iurl"));
        Bitmap png = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        File root = Files.createTempDirectory("shop").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(root, "p.png"))) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG is written before the popup is built, so the popup's download finds it.
        ShopServer shop = AppLauncher.shop(root);
        MsgboxPopupActivity imagePopup = Robolectric.buildActivity(MsgboxPopupActivity.class, image).setup().get();
        assertEquals(View.VISIBLE, imagePopup.findViewById(R.id.type_image).getVisibility());
        ImageView content = imagePopup.findViewById(R.id.type_image_content);
        // Runs the main looper until the drawable is set or 20 s pass.
        for (long end = System.currentTimeMillis() + 20000; content.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle(); // the download's result
        }
        // Stopping the server first leaves the request list final before it is read: exactly one
        // GET.
        shop.stop();
        assertEquals("[GET /p.png]", shop.requests.toString());
        assertEquals(40, ((BitmapDrawable) content.getDrawable()).getBitmap().getWidth());
        imagePopup.findViewById(R.id.type_image_close).performClick();
        assertTrue(imagePopup.isFinishing());

        // After each delete a reload lists only what remains. Once both rows are gone, the page
        // gets emptyMsgBox instead.
        js.deleteMsg("1");
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:appendMsg('2',"));
        js.deleteMsg("2");
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("javascript:emptyMsgBox()", page.getLastLoadedUrl());

        js.back();
        // goHome starts WebViewActivity on the home handler address with a tracking parameter and
        // finishes the list; idling lets posted work run.
        js.goHome();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("url").startsWith("http://m.shop.example/handler/Index-Start?tracking=TAP_home"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aLineBreakPercentOrQuoteStaysInsideTheListedText() {
        Robolectric.buildService(GCMIntentService.class).create().get().saveBrMessage("00", "It's 50% off\ntoday|00|Sale|");
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        WebView web = list.findViewById(R.id.message_webview);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith(",'[온라인 샵] It\\'s 50\\x25 off\\ntoday')"));
    }

    @Test
    public void closeEndsTheList() {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ((MessageListJsInterface) shadowOf((WebView) list.findViewById(R.id.message_webview)).getJavascriptInterface("androidbridge")).close();
        // The close from the bridge takes effect only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }
}
