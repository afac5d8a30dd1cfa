package com.renlavel.lottedutyfreeEng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drataro.sdk.PMS;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.view.Badge;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stub.shop.ShopServer;

/** The start's tests: the shop stand-in on a folder of the test's own (80/443), the phone, the looper run out. */
public abstract class StartSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected File root;
    protected ShopServer shop;

    @Before
    public void setUpStart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each class needs a static field named "instance". A rename shows up here as
        // NoSuchFieldException.
        for (Class<?> c : new Class<?>[] {PMSDB.class, PMS.class, Badge.class}) { // the SDK's singletons hold the last test's app
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        LotteDfsApplication.registrationId = "";
        AppLauncher.phone(app);
        root = tmp.newFolder("root");
        shop = AppLauncher.shop(root);
    }

    @After
    public void stopShop() {
        // Null when a test has stopped the server itself.
        if (shop != null) shop.stop();
    }

    /** Serves the start's version file with the given version and update type. */
    void serveIni(String version, String type) throws Exception {
        // The path is relative to the working directory. The replacements match only these exact
        // lines; if the resource changes them, the version or type stays unchanged and no error is
        // raised.
        String ini = new String(Files.readAllBytes(Paths.get("src/test/resources/start/static-root/mdfs_en_version.ini")), StandardCharsets.UTF_8)
                .replace("AND_EN_VERSION=3.1", "AND_EN_VERSION=" + version).replace("AND_EN_TYPE=MI", "AND_EN_TYPE=" + type);
        File file = new File(root, "static-root/mdfs_en_version.ini");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ini.getBytes(StandardCharsets.UTF_8));
    }

    LotteDutyfreeActivity splash(Intent intent) throws InterruptedException {
        LotteDutyfreeActivity splash = Robolectric.buildActivity(LotteDutyfreeActivity.class, intent).setup().get();
        settle();
        return splash;
    }

    /** The last activity of this app that was started (permission dialogs and the like passed over). */
    Intent nextActivity() {
        Intent next = null;
        // Drains the whole queue and keeps the last intent aimed at this package. Market, settings
        // and permission intents are skipped, and later calls see only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) next = i;
        }
        return next;
    }

    /** Opens the web shell with the intent the splash started; gives the URL its web view loaded. */
    String shellUrl(Intent intent) throws InterruptedException {
        WebViewActivity shell = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle();
        return shadowOf(shell.webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the background tasks are done (at most 40 s). */
    static void settle() throws InterruptedException {
        // Stops after 200 ms of unbroken quiet (ten 20 ms rounds) or after 40 s. Reaching the
        // limit does not fail the test.
        long end = System.currentTimeMillis() + 40000, quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 200) {
            // Each round moves the looper clock 20 ms, so delayed tasks come due too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Any busy round starts the quiet count over.
            quiet = AppLauncher.idle() ? quiet + 20 : 0;
            Thread.sleep(20);
        }
    }
}
