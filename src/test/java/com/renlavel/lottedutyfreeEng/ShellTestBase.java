package com.renlavel.lottedutyfreeEng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.drataro.sdk.SdkTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.shop.ShopServer;

/** The shell as WebViewActivity sets it up, the shop's server stand-in and a web view that keeps page history. */
@Config(shadows = ShellTestBase.PageWebView.class)
public abstract class ShellTestBase extends SdkTestSupport {
    static final String HOME = "http://m.shop.example/handler/Index-Start?tracking=TAP_home";
    static ShopServer shop;
    static File shopRoot;
    ActivityController<WebViewActivity> controller;
    WebViewActivity shell;

    /**
     * A page URL navigates (kept in the history); a javascript: URL runs on the page and leaves it where it is;
     * the page is {@code contentHeight} pixels tall.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static so tests can read it without the shadow. Copy-on-write because loads may be added
         * off the test thread while a test reads the list.
         */
        static final List<String> loads = new CopyOnWriteArrayList<>();
        static int contentHeight;

        @Implementation
        protected int getContentHeight() {
            return contentHeight;
        }

        @Implementation
        protected float getScale() {
            // With scale 1, contentHeight times scale equals contentHeight.
            return 1f;
        }

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            loads.add(url);
            // history.back() is turned into a real goBack so the shadow's history moves with the
            // page.
            if (url.equals("javascript:history.back()")) {
                goBack();
            } else if (!url.startsWith("javascript:")) {
                super.loadUrl(url, headers);
                // Kept in the history so canGoBack and goBack act on page loads.
                pushEntryToHistory(url);
            }
        }
    }

    /** Started within the test's Android (its TLS provider serves the https side as the app's connects). */
    static void startShop() throws Exception {
        shopRoot = Files.createTempDirectory("shop").toFile();
        File banner = new File(shopRoot, "handler/AppCloseBanner-Start");
        banner.getParentFile().mkdirs();
        // Two banners: one with LOGIN_IMG "Y" and one with "N", each opening its own event page.
        Files.write(banner.toPath(), ("{\"list\":[{\"LOGIN_IMG\":\"Y\",\"BANNER_IMAGE\":\"\",\"BANNER_URL\":\"http://m.shop.example/handler/Event?no=2\"},"
                + "{\"LOGIN_IMG\":\"N\",\"BANNER_IMAGE\":\"\",\"BANNER_URL\":\"http://m.shop.example/handler/Event?no=1\"}]}").getBytes());
        // Retries every 500 ms while ports 80/443 are taken, for at most 300 s. After that the
        // BindException is rethrown.
        for (long end = System.currentTimeMillis() + 300000; shop == null; Thread.sleep(500)) {
            try { // another run on this machine may hold the ports for a while
                shop = new ShopServer(shopRoot, 80, 443).start();
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    @AfterClass
    public static void stopShop() {
        shop.stop();
        // Nulled so the next test class's @Before starts a fresh server.
        shop = null;
    }

    @Before
    public void setUpShell() throws Exception {
        // Started here rather than in @BeforeClass, so it runs inside the test's Android.
        if (shop == null) {
            startShop();
        }
        shop.requests.clear();
        PageWebView.loads.clear();
        PageWebView.contentHeight = 0;
        // Static state carries over between tests in one JVM, so it is reset every time.
        LotteDfsApplication.registrationId = "";
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    WebViewActivity open(Intent intent) {
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return shell = controller.get();
    }

    ShadowWebView web() {
        return shadowOf(shell.webView);
    }

    String loaded() {
        return web().getLastLoadedUrl();
    }

    MyWebClient client() {
        return (MyWebClient) web().getWebViewClient();
    }

    WebViewChromeClient chrome() {
        return (WebViewChromeClient) web().getWebChromeClient();
    }

    WebViewJsBridge bridge() {
        return (WebViewJsBridge) web().getJavascriptInterface("androidbridge");
    }

    /** The web view's end of a load: the page is shown and finished. */
    void page(String url) {
        shell.webView.loadUrl(url);
        // Called by hand because the shadow web view never calls onPageFinished itself.
        client().onPageFinished(shell.webView, url);
        idle();
    }

    Intent started() {
        // Null when no activity is left. Tests use that null to prove that no popup opened.
        return shadowOf(shell).getNextStartedActivity();
    }

    static void idle() {
        // Runs only the tasks already due. Delayed tasks need the clock advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until one entry of the list holds the part. */
    static void assertHas(List<String> list, String part) {
        try {
            await(part, () -> list.stream().anyMatch(s -> s.contains(part)));
        } catch (AssertionError e) {
            // await's own message would name only the part, so the list is added to it.
            throw new AssertionError(part + " not in " + list);
        }
    }
}
