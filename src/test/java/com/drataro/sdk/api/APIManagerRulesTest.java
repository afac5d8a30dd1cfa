/*
 * Checks APIManager's session rules. A 105 answer, or more than thirty minutes since the last API
 * call, makes it run deviceCert and send the original request again. A retry keeps its own
 * parameters, and a failed re-certification still ends in a callback. Without READ_PHONE_STATE,
 * certification answers 908 and reaches no server. server.calls records "api code" for each
 * request the PmsServer answered, in order.
 */
package com.drataro.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.api.request.NewMsg;
import com.drataro.sdk.api.request.SessionErrorTest;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.common.util.PMSUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APIManagerRulesTest extends SdkTestSupport {

    @Test
    public void code105FromTheServerOrAfterThirtyIdleMinutesReCertifiesAndRetries() {
        assertEquals("000", certify());
        String oldKey = PMSUtil.getEncKey(app);

        server.calls.clear();
        // With lastCall at zero the server treats the session as run out and answers the next
        // request with 105.
        device().lastCall = 0; // the server's session has run out
        assertEquals("000", call(cb -> new SetConfig(app).request("N", "Y", "Y", "Y", cb)));
        // The rejected call, the re-certification and the resent setConfig, in that order; the
        // resent call carries the new msgFlag "N".
        assertEquals(Arrays.asList("setConfig.m 105", "deviceCert.m 000", "setConfig.m 000"), server.calls);
        assertEquals("N", device().msgFlag);
        assertEquals(device().encKey, PMSUtil.getEncKey(app));
        // Re-certification brings a new key, which the SDK stores in place of the old one.
        assertTrue(!oldKey.equals(PMSUtil.getEncKey(app)));

        server.calls.clear();
        // Backdates the last call by 31 minutes. The server still accepts the first setConfig, yet
        // the client re-certifies and sends it again, as the next sequence shows.
        prefs.putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L));
        assertEquals("000", call(cb -> new SetConfig(app).request("N", "Y", "Y", "Y", cb)));
        assertEquals(Arrays.asList("setConfig.m 000", "deviceCert.m 000", "setConfig.m 000"), server.calls);

        server.calls.clear();
        // A 105 from any API, here the one named sessionErrorTest, leads to the same
        // re-certify-and-retry sequence.
        assertEquals("000", call(cb -> new SessionErrorTest(app).request(cb)));
        assertEquals(Arrays.asList("sessionErrorTest.m 105", "deviceCert.m 000", "sessionErrorTest.m 000"), server.calls);
    }

    @Test
    public void aRetryAfter105SendsItsOwnParamsAndAFailedReCertificationStillAnswers() throws Exception {
        assertEquals("000", certify());
        APIManager api = new APIManager(app);
        List<String> codes = new CopyOnWriteArrayList<>();
        String url = prefs.getString("pref_server_url");
        device().lastCall = 0; // the server's session has run out
        api.call("readMsg.m", new JSONObject().put("msgIds", new JSONArray().put("m-1")), (c, j) -> codes.add(c));
        // Sleeps without idling the main looper, up to 1000 × 20 ms. The 105 answer and the retry
        // stay pending while the second call is made.
        for (int i = 0; i < 1000 && !server.calls.contains("readMsg.m 105"); i++) {
            Thread.sleep(20); // the answer waits on the main looper, which this loop does not run
        }
        // Nothing is expected to listen on port 1, so only the second call fails, with 902; the
        // URL is restored before the pending retry runs.
        prefs.putString("pref_server_url", "http://pms.push.example:1/msg-api/"); // the next call finds no server
        api.call("readMsg.m", new JSONObject().put("msgIds", new JSONArray().put("m-2")), (c, j) -> codes.add(c));
        prefs.putString("pref_server_url", url);
        await("both answers", () -> codes.size() == 2);
        // The two callbacks may come in either order, so only their set is checked.
        assertTrue(codes.containsAll(Arrays.asList("902", "000")));
        // Only m-1 reached the server, so the retry resent its own msgIds and not m-2's.
        assertEquals(1, device().reads.size());
        assertTrue(device().reads.get(0).contains("m-1"));

        // the user takes the permission back before the re-certification
        codes.clear();
        server.calls.clear();
        device().lastCall = 0;
        api.call("readMsg.m", new JSONObject().put("msgIds", new JSONArray().put("m-3")), (c, j) -> codes.add(c));
        for (int i = 0; i < 1000 && !server.calls.contains("readMsg.m 105"); i++) {
            Thread.sleep(20); // the answer waits on the main looper, which this loop does not run
        }
        // Revoked after the 105 arrives but before the held-back re-certification runs, so that
        // re-certification fails and the waiting call is still answered.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        await("answer", () -> codes.size() == 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("000", certify());
        device().lastCall = 0;
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // This time the session has run out and the permission is gone before the request is sent,
        // so NewMsg's own re-certification fails too.
        new NewMsg(app).request("N", "-1", "", "1", "50", (c, j) -> codes.add(c));
        await("answer", () -> codes.size() == 2);
        assertEquals(Arrays.asList("908", "908"), codes);
    }

    @Test
    public void withoutPhoneStatePermissionCertificationAnswers908AndSendsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String uuid = prefs.getString("uuid");

        assertEquals("908", certify());
        // No user id is stored, and no server device carries this test's uuid in its identity.
        assertEquals("", PMSUtil.getAppUserId(app));
        assertTrue(server.devices.values().stream().noneMatch(d -> d.identity.contains(uuid)));
    }
}
