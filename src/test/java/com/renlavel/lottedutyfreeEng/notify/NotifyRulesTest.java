/*
 * Checks three helpers of the notify package on their own. First come the AppLog switches that
 * decide which log calls reach the log. Next is BitmapScaler's fit and crop sizing, both in memory
 * and while decoding a file. Last is how PushNotiReceiver and NotificationHelper read the running
 * task list to judge whether the app is running and in front. Logs are read back through
 * ShadowLog, bitmaps are drawn natively under the GraphicsMode setting, and the task list is set
 * on the shadow ActivityManager before each call.
 */
package com.renlavel.lottedutyfreeEng.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.renlavel.lottedutyfreeEng.LotteDutyfreeActivity;
import com.renlavel.lottedutyfreeEng.PushNotiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyRulesTest {

    @Test
    public void appLogPassesOnlyWhatItsTwoSwitchesAllow() {
        // the application turned both off when it started
        AppLog.debug("gate", "d0");
        AppLog.error("gate", "e0");
        // The first switch on lets verbose through, while the second, off, holds back error.
        AppLog.setLogEnabled(true, false);
        AppLog.verbose("gate", "v1");
        AppLog.error("gate", "e1");
        // Swapped: info is held back now, while an error logged from an exception passes.
        AppLog.setLogEnabled(false, true);
        AppLog.info("gate", "i2");
        AppLog.error(new IllegalStateException("e2"));
        StringBuilder seen = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The exception's entry is matched by its message, whatever tag it is logged under.
            if ("gate".equals(item.tag) || "e2".equals(item.msg)) seen.append(item.msg).append(' ');
        }
        assertEquals("v1 e2 ", seen.toString());
    }

    @Test
    public void bitmapScalerFitsInsideAndCropsToTheBox() throws Exception {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // Columns 100 to 299 are blue, the middle half of the width.
        for (int x = 100; x < 300; x++) for (int y = 0; y < 200; y++) wide.setPixel(x, y, Color.BLUE);

        // FIT scales by the smaller factor, 100/400 = 0.25, giving 100 × 50.
        Bitmap fit = BitmapScaler.scaleBitmap(wide, 100, 100, ScaleMode.FIT);
        assertEquals(Arrays.asList(100, 50), Arrays.asList(fit.getWidth(), fit.getHeight()));
        Bitmap tall = BitmapScaler.scaleBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100, 100, ScaleMode.FIT);
        assertEquals(Arrays.asList(50, 100), Arrays.asList(tall.getWidth(), tall.getHeight()));

        // CROP scales by the larger factor, 100/200 = 0.5, to 200 × 100, then keeps the middle 100
        // columns, which are source columns 100 to 299 and all blue.
        Bitmap crop = BitmapScaler.scaleBitmap(wide, 100, 100, ScaleMode.CROP);
        assertEquals(Arrays.asList(100, 100), Arrays.asList(crop.getWidth(), crop.getHeight()));
        assertEquals(Color.BLUE, crop.getPixel(2, 2)); // the red sides were cut off
        assertEquals(Color.BLUE, crop.getPixel(97, 97));

        // decoding samples down only while both sides stay over the box
        Context context = RuntimeEnvironment.getApplication();
        File big = new File(context.getCacheDir(), "big.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(big.toPath(), png.toByteArray());
        // Halving 1000 × 800 to 500 × 400 keeps both sides over 200, while another halving would
        // give 250 × 200. So a sample size of 2 is used, and the result is not scaled further.
        Bitmap decoded = BitmapScaler.decodeFileScaled(big.getPath(), 200, 200, ScaleMode.FIT);
        assertEquals(Arrays.asList(500, 400), Arrays.asList(decoded.getWidth(), decoded.getHeight()));
        // Halving would bring the width to 500, which is not over the 500 box, so the file is
        // decoded at full size.
        decoded = BitmapScaler.decodeFileScaled(big.getPath(), 500, 300, ScaleMode.CROP);
        assertEquals(1000, decoded.getWidth());
    }

    @Test
    public void pushNotiReceiverStartsTheAppOnlyWhenNoTaskHoldsIt() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Intent push = new Intent("com.renlavel.lottedutyfreeEng.notification").putExtra("msg", "hello");

        // With only another app's task running, the receiver starts the splash and passes the msg
        // extra on.
        shadowOf(am).setTasks(Collections.singletonList(task("com.other", "com.other")));
        new PushNotiReceiver().onReceive(app, push);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LotteDutyfreeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("hello", started.getStringExtra("msg"));

        // the app's task behind another one: running, in the background
        shadowOf(am).setTasks(Arrays.asList(task("com.other", "com.other"), task(pkg, pkg)));
        assertEquals(NotificationHelper.BACKGROUND, NotificationHelper.getAppRunState(app, pkg));
        new PushNotiReceiver().onReceive(app, push);
        // With the app running in the background, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        // its own task in front; then another app's screen on top of that task
        shadowOf(am).setTasks(Collections.singletonList(task(pkg, pkg)));
        assertEquals(NotificationHelper.FOREGROUND, NotificationHelper.getAppRunState(app, pkg));
        // The app still counts as running when its task's base activity is its own and another
        // package's activity is on top.
        shadowOf(am).setTasks(Collections.singletonList(task(pkg, "com.other")));
        assertTrue(NotificationHelper.isAppRunning(app, pkg));
        // No tasks at all means the app is not running.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        assertFalse(NotificationHelper.isAppRunning(app, pkg));
    }

    /**
     * Builds a task whose base and top activities are .Main classes in the given packages.
     */
    private static ActivityManager.RunningTaskInfo task(String basePkg, String topPkg) {
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = new ComponentName(basePkg, basePkg + ".Main");
        info.topActivity = new ComponentName(topPkg, topPkg + ".Main");
        return info;
    }
}
