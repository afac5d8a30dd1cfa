/*
 * start() sets up the local servers and an ANDROID_ID, builds the start intent, then loops for at
 * most 200 rounds. Each round settles the looper and services, answers a new permission request,
 * drains started activities and follows the last one of this app, and records a newly shown
 * dialog. The walk ends once a loaded web view page or a dialog stays idle. Across rounds, screen
 * numbers the PNGs, while seenDialog and answered keep one dialog or request from being handled
 * twice. settle and idle judge quiet by polling the AsyncTask pool and the main looper;
 * runServices plays GCM's side of registration.
 */
package com.renlavel.lottedutyfreeEng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stub.pms.PmsServer;
import stub.shop.ShopServer;

/**
 * The start: does the phone's part and no more. Starts the stand-ins (shop on 80/443 serving
 * src/test/resources/start, message server on 18092, the broker on 1883), starts the app from the
 * manifest's launcher entry (or -Dstart.link=lottedutyfreeeng://...), allows the permission dialog,
 * gives GCM's registration answer, follows each activity the app starts, and for each screen prints
 * what it shows and saves a PNG under target/screens/. Stops at the web shell.
 * Run: mvn -B test -Dtest=AppLauncher [-Dstart.link=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {
    /**
     * The app starts a service with the REGISTER action, and the answer comes back as a broadcast
     * with the REGISTRATION action.
     */
    static final String GCM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    static final String GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    private ShopServer shop;
    private PmsServer pms;
    private Application app;
    /**
     * Running count of captured screens; it prefixes each PNG name so the files sort in walk
     * order.
     */
    private int screen;
    /**
     * The dialog already reported, so each dialog is shown once and the loop can tell when the
     * walk rests on it.
     */
    private Dialog seenDialog;
    /**
     * The request already answered; getLastRequestedPermission keeps returning the latest request,
     * so without this it would be answered every round.
     */
    private ShadowActivity.PermissionsRequest answered;

    @After
    public void stopServers() {
        // The null checks cover a failure in start() before a server was assigned.
        if (shop != null) shop.stop();
        if (pms != null) pms.stop();
    }

    @Test
    public void start() throws Exception {
        // Started before the message server, which is given the broker's tcp address.
        startBroker();
        shop = shop(new File("src/test/resources/start"));
        pms = new PmsServer(18092, "tcp://127.0.0.1:1883").start();
        app = RuntimeEnvironment.getApplication();
        phone(app);

        // An empty property means the manifest's launcher intent. Otherwise the link is resolved
        // the way a browser tap would be, so it needs a BROWSABLE activity.
        String link = System.getProperty("start.link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) throw new IllegalArgumentException("no activity takes " + link);
            // resolveActivity only names the target; setting the class makes the intent explicit,
            // which launch needs because it reads getComponent.
            intent.setClassName(app, ri.activityInfo.name);
        }
        File[] old = new File("target/screens").listFiles();
        // Old PNGs are removed so the folder holds only this run's screens; listFiles gives null
        // when the folder does not exist yet.
        for (File f : old == null ? new File[0] : old) f.delete();
        System.out.println("start: " + intent);
        ActivityController<? extends Activity> current = launch(intent);
        // The 200-round bound, with each settle capped at 40 s, keeps an app that never goes quiet
        // from running forever.
        for (int round = 0; round < 200; round++) {
            settle();
            Activity activity = current.get();
            // moved marks that something changed this round; only a round with no change can end
            // the walk.
            boolean moved = answerPermissions(activity);
            Intent next = null;
            // Drains every started activity. Intents for this app's own components are followed,
            // keeping only the last. Outside intents are printed, except the permission request,
            // which answerPermissions deals with.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) {
                    next = i;
                } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                    System.out.println("start: the app asks the phone for " + i + " (not followed)");
                }
            }
            if (next != null) {
                // The old screen is settled and captured before leaving it. It is destroyed only
                // if it finished itself, so unfinished screens stay behind as on a back stack.
                settle();
                show(activity);
                if (activity.isFinishing()) current.pause().stop().destroy();
                current = launch(next);
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // isShowing skips dialogs already dismissed, and the identity check against seenDialog
            // reports each dialog once.
            if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
                seenDialog = dialog;
                show(activity);
                moved = true;
            }
            // The normal end: a web view screen with a loaded URL, no change this round and no
            // pending work.
            if (!moved && activity instanceof WebViewActivity && lastUrl(activity) != null && idle()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the user looks at the page a while
                settle();
                show(activity);
                break;
            }
            // Otherwise the walk rests on a dialog that waits for a choice the launcher does not
            // make.
            if (!moved && seenDialog != null && seenDialog.isShowing() && idle()) {
                System.out.println("start: stops at the dialog, the user's choice");
                break;
            }
        }
        System.out.println("start: shop requests " + shop.requests);
        System.out.println("start: message server calls " + pms.calls);
        System.out.println("start: push id " + LotteDfsApplication.registrationId);
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        // Only explicit intents reach here, and setup() runs the whole lifecycle up to a visible,
        // resumed activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("start: opens " + type.getSimpleName() + (intent.getData() == null ? "" : " with " + intent.getData()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Allows as a user would: the app targets SDK 25, so the phone grants the whole group asked (PHONE). */
    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return false;
        answered = request;
        System.out.println("start: permission dialog for " + String.join(", ", request.requestedPermissions) + ": Allow");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Granted on the app before the callback, so permission checks already pass when the
        // activity reacts to the result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every asked permission is reported granted, one result per name, in the same order.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** GCM's side: a REGISTER request is answered with a REGISTRATION broadcast; the app's own services are run. */
    private boolean runServices() {
        boolean ran = false;
        // The update clause runs only after a pass through the body, so ran is true exactly when
        // at least one service was started since the last call.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ran = true) {
            if (GCM_REGISTER.equals(s.getAction())) {
                // Built from the package name's hash, so the id is the same on every run for one
                // app.
                String id = "APA91b-start-" + Integer.toHexString(app.getPackageName().hashCode()); // one id per app, as GCM gives
                System.out.println("start: GCM registration asked by " + s.getPackage() + " (sender " + s.getStringExtra("sender") + "), answers " + id);
                app.sendBroadcast(new Intent(GCM_REGISTRATION).addCategory(app.getPackageName()).putExtra("registration_id", id));
            } else if (s.getComponent() != null && s.getComponent().getClassName().equals(GCMIntentService.class.getName())) {
                System.out.println("start: GCMIntentService takes " + s.getAction());
                // handleIntent runs the service's work on this thread at once, rather than on the
                // IntentService's worker thread.
                Robolectric.buildIntentService(GCMIntentService.class, s).create().handleIntent();
            } else {
                System.out.println("start: service " + s);
            }
        }
        return ran;
    }

    private static String lastUrl(Activity activity) {
        WebView web = find(activity.getWindow().getDecorView(), WebView.class);
        // Null when the screen has no WebView or nothing has been loaded into it.
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private void show(Activity activity) throws IOException {
        screen++;
        // For example, the third screen, a WebViewActivity, becomes 03-WebViewActivity, or
        // 03-WebViewActivity-dialog when a dialog is showing.
        String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
        StringBuilder out = new StringBuilder("screen " + screen + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        String url = lastUrl(activity);
        if (url != null) out.append("\n  web view: ").append(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            if (dialog instanceof AlertDialog) {
                ShadowAlertDialog d = shadowOf((AlertDialog) dialog);
                out.append("\n  dialog: ").append(d.getTitle()).append(" / ").append(d.getMessage());
                for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                    Button b = ((AlertDialog) dialog).getButton(which);
                    if (b != null && b.getVisibility() == View.VISIBLE) out.append(" [").append(b.getText()).append("]");
                }
            } else {
                out.append("\n  dialog: ").append(dialog.getClass().getName());
            }
            // With a dialog up, its own window is drawn instead of the activity's.
            root = dialog.getWindow().getDecorView();
            name += "-dialog";
        }
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Width is exactly the screen width. Height is exact for a screen but AT_MOST for a
        // dialog, so a dialog is drawn at its own height rather than stretched.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                dialog != null && dialog.isShowing() ? View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST)
                        : View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Math.max(1, ...) because createBitmap refuses a zero height, such as a view that
        // measured empty.
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        // Filled white first so transparent areas come out white in the PNG.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println(out + "\n  png: " + png);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match in child order.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** No background task running and nothing due on the main looper. */
    static boolean idle() {
        // The cast holds for AsyncTask's default pool. Its active count and queue cover both
        // running and waiting tasks.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Runs the main looper (and GCM's answers) until the background work has been quiet for a moment (at most 40 s). */
    private void settle() throws InterruptedException {
        // Ends after 300 ms of quiet (15 quiet 20 ms steps in a row) or after 40 s of wall time,
        // whichever comes first.
        long end = System.currentTimeMillis() + 40000, quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the phone's clock goes on
            // Any started service or pending work resets quiet to zero, so only unbroken quiet
            // counts.
            quiet = !runServices() && idle() ? quiet + 20 : 0;
            // The real sleep lets background threads progress while the looper's clock is moved
            // on.
            Thread.sleep(20);
        }
    }

    /** What a phone has that Robolectric leaves empty: an ANDROID_ID. */
    static void phone(Application app) {
        // A fixed value, so the app sees the same device id on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The shop stand-in on 80/443; waits while another test JVM on this machine holds the ports. */
    static ShopServer shop(File root) throws Exception {
        // Up to 601 attempts, 500 ms apart (about five minutes), before the BindException is
        // rethrown.
        for (int i = 0; ; i++) {
            try {
                return new ShopServer(root, 80, 443).start();
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(500);
            }
        }
    }

    static void startBroker() throws Exception {
        // An already listening broker is reused.
        if (brokerUp()) return;
        Process p = new ProcessBuilder("/usr/sbin/mosquitto", "-p", "1883")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // The hook stops the broker when the JVM exits, so it lasts the run and not beyond.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits up to 100 × 50 ms = 5 s for the port to open, and returns without error either
        // way.
        for (int i = 0; i < 100 && !brokerUp(); i++) Thread.sleep(50);
    }

    private static boolean brokerUp() {
        // A successful connect is enough; the try-with-resources closes the socket at once.
        try (Socket s = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
