package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.drataro.sdk.PMS;
import com.drataro.sdk.SdkTestSupport;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stub.shop.ShopServer;

/** The message server, the broker and the shop's image server for the app's push tests; the phone's side of a delivery. */
public abstract class PushTestSupport extends SdkTestSupport {
    /** The pref ("pref" file) that GCMIntentService and PushNotiReceiver read for the push consent. */
    static final String PUSH_CONSENT_KEY = "c2dmSetTing";
    static ShopServer shop;
    static File shopRoot;
    static int shopPort;

    @Before
    public void setUpShop() throws Exception {
        if (shop == null) {
            shopRoot = Files.createTempDirectory("shop").toFile();
            // Binding port 0 picks a free port. The socket is closed before ShopServer binds the
            // same port.
            try (ServerSocket s = new ServerSocket(0)) {
                shopPort = s.getLocalPort();
            }
            shop = new ShopServer(shopRoot, shopPort, 0).start();
        }
        // Registered before PMS.getInstance, so the "requery" broadcast the SDK sends on start-up
        // is not missed.
        AtomicBoolean swept = new AtomicBoolean();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                swept.set(true);
            }
        }, new IntentFilter("com.drataro.sdk.requery"));
        PMS pms = PMS.getInstance(app); // set up as the splash leaves it (LotteDutyfreeActivity:279-286)
        pms.setNotiReceiver(AppConfig.NOTIFICATION_ACTION);
        pms.setPopupNoti(false);
        // Tests begin only after the sweep, so it does not run between their pushes.
        waitFor("PMS start-up sweep", swept::get);
    }

    /** Waits, running the main thread's due tasks and moving its clock on (Volley and the popups post with delays). */
    static void waitFor(String what, BooleanSupplier done) {
        // A 20 s wall-clock limit. Each round moves the main looper's clock 100 ms and sleeps 20
        // ms, so work on other threads (downloads, the broker) can finish.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** A real PNG under the shop's root; gives its address on the placeholder image host. */
    static String image(String name) throws Exception {
        // 40×20 and red, so a width of 40 on screen shows the downloaded file was decoded.
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(shopRoot, name))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file name under shopRoot is the path. The address uses shopPort.
        return "http://images.example:" + shopPort + "/" + name;
    }

    /** The app has a screen open (in front), or none, as the activity manager reports it. */
    void appRunning(boolean running) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (running) {
            ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
            // WebViewActivity as both base and top, so the app's running check sees a screen in
            // front.
            t.baseActivity = t.topActivity = new ComponentName(app, WebViewActivity.class);
            tasks.add(t);
        }
        // An empty list reports no task at all, i.e. the app is closed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks.isEmpty() ? Collections.emptyList() : tasks);
    }

    /** As Google's service delivers a c2dm intent: the broadcast, then the GCMIntentService the GCM receiver starts. */
    void gcm(Intent intent) {
        // The c2dm receiver filters on the package name as category.
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        // Other services may be started first and are passed over. The test fails if the queue
        // runs out before GCMIntentService.
        do {
            started = shadowOf(app).getNextStartedService();
            assertNotNull("GCMIntentService not started", started);
        } while (!GCMIntentService.class.getName().equals(started.getComponent().getClassName()));
        // Runs the service here rather than leaving it queued.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The next started activity of the given class (others passed over), or null. */
    Intent started(Class<?> type) {
        // This consumes the started-activity queue. Passed-over starts and the match are gone, so
        // a later call sees only later starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for an activity of the given class to be started; gives its intent. */
    Intent waitForStart(Class<?> type) {
        Intent[] got = new Intent[1];
        waitFor(type.getSimpleName(), () -> (got[0] = started(type)) != null);
        return got[0];
    }

    /** MSG of the saved messages not deleted, oldest first. */
    List<String> saved() {
        List<String> rows = new ArrayList<>();
        // Opened at version 3. Any other version would make SQLiteOpenHelper run an upgrade or
        // downgrade on the app's tables.
        SQLiteDatabase db = new DatabaseHelper(app, 3).getReadableDatabase();
        // Only br_msg entries of msgbox that are not deleted. The history id gives insertion
        // order.
        try (Cursor c = db.rawQuery("SELECT MSG FROM br_msg_history h JOIN msgbox b ON b.MIDX = h._id AND b.TYPE = 'br_msg' WHERE DEL_YN = 0 ORDER BY h._id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        db.close();
        return rows;
    }
}
