/*
 * Base class for the Robolectric SDK tests. Before every test it drops SDK singletons bound to
 * another application context and grants READ_PHONE_STATE. Once per JVM it starts a local MQTT
 * broker on port 1883 and a PmsServer on a free port. It then points the SDK's preferences at that
 * server under a fresh device uuid. Subclasses run requests through call, which waits by idling
 * the main looper until the callback fires; certify runs DeviceCert, and device looks up the
 * server's record for the app user id stored by certification.
 */
package com.drataro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.drataro.sdk.api.APIManager.APICallback;
import com.drataro.sdk.api.request.DeviceCert;
import com.drataro.sdk.common.db.EDBAdapter;
import com.drataro.sdk.common.util.PMSUtil;
import com.drataro.sdk.common.util.Prefs;
import com.drataro.sdk.db.PMSDB;
import com.drataro.sdk.view.Badge;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.pms.PmsServer;

/** Fresh SDK singletons, the message server stand-in and the broker for the SDK tests. */
public abstract class SdkTestSupport {
    protected static final String APP_KEY = "LotteDfsEngAppKey";
    /**
     * Static, so one server and its recorded devices and calls serve every test in the JVM;
     * setUpSdk creates it on first use.
     */
    protected static PmsServer server;
    protected Application app;
    protected Prefs prefs;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // singletons left by an earlier test hold that test's context: drop them (those the app made now stay)
        Object[][] singletons = { { PMSDB.class, EDBAdapter.class }, { PMS.class, PMS.class }, { Badge.class, Badge.class } };
        for (Object[] s : singletons) {
            Field instance = ((Class<?>) s[0]).getDeclaredField("instance");
            Field context = ((Class<?>) s[1]).getDeclaredField("mContext");
            instance.setAccessible(true);
            context.setAccessible(true);
            Object old = instance.get(null);
            // Only singletons tied to a different Application are cleared; those built for this
            // test's app are kept.
            if (old != null && ((Context) context.get(old)).getApplicationContext() != app) {
                instance.set(null, null);
            }
        }
        // Certification needs this permission; the rules test shows it answers 908 without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        if (server == null) {
            startBroker();
            // Port 0 lets the server pick a free port, read back through server.port(). The broker
            // is started first because the server is given its address.
            server = new PmsServer(0, "tcp://127.0.0.1:1883").start();
        }
        prefs = new Prefs(app);
        // A new uuid per test makes each test certify as a new device on the shared server.
        prefs.putString("uuid", UUID.randomUUID().toString()); // a device of its own on the server
        // the SDK's own test-server switch (PMSUtil.getServerUrl) points it at this run's port
        prefs.putString("pref_api_server_check", "Y");
        // server.port() is known only after start, so the URL is rebuilt from it in every test.
        prefs.putString("pref_server_url", "http://pms.push.example:" + server.port() + "/msg-api/");
    }

    /**
     * Counts the broker as up when a TCP connect to port 1883 succeeds; the socket is closed at
     * once.
     */
    private static boolean brokerUp() {
        try (Socket s = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts mosquitto only if nothing already listens on 1883; the shutdown hook kills it when
     * the JVM exits. It polls up to 100 times at 50 ms, about five seconds, and returns even if
     * the broker never comes up.
     */
    static void startBroker() throws Exception {
        if (brokerUp()) {
            return;
        }
        Process p = new ProcessBuilder("/usr/sbin/mosquitto", "-p", "1883")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 100 && !brokerUp(); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Checks done every 20 ms for up to 20 seconds, idling the main looper on each pass so
     * callbacks posted there can run. fail throws AssertionError when time runs out.
     */
    protected static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one request and waits for its callback; gives the result code. */
    protected static String call(Consumer<APICallback> request) {
        AtomicReference<String> code = new AtomicReference<>();
        // String.valueOf turns a null code into "null", so even that answer ends the wait.
        request.accept((c, json) -> code.set(String.valueOf(c)));
        await("api callback", () -> code.get() != null);
        return code.get();
    }

    protected String certify() {
        return call(cb -> new DeviceCert(app).request(cb));
    }

    protected PmsServer.Device device() {
        // The server keys devices by the app user id the SDK stored during certification; the
        // result is null if there is no such device.
        return server.devices.get(PMSUtil.getAppUserId(app));
    }
}
