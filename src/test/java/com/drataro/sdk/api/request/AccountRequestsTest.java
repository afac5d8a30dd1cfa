/*
 * Walks a certified device through loginPms, setConfig and logoutPms, and checks that each change
 * lands on the server's device record and in the SDK preferences. A first login against an
 * unreachable URL answers 902; the same login succeeds once the URL is restored.
 */
package com.drataro.sdk.api.request;

import static org.junit.Assert.assertEquals;

import com.drataro.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountRequestsTest extends SdkTestSupport {

    @Test
    public void loginSetConfigAndLogoutReachTheServerAndThePrefs() {
        assertEquals("000", certify());

        String url = prefs.getString("pref_server_url");
        // Nothing is expected to listen on port 1, so the request fails to connect.
        prefs.putString("pref_server_url", "http://pms.push.example:1/msg-api/"); // the server is out of reach
        assertEquals("902", call(cb -> new LoginPms(app).request("cust-7", null, cb)));
        prefs.putString("pref_server_url", url);
        assertEquals("000", call(cb -> new LoginPms(app).request("cust-7", null, cb))); // the retry is sent
        assertEquals("cust-7", device().custId);
        assertEquals("Y", prefs.getString("logined_state"));

        // The second and fourth arguments end up as notiFlag and infoFlag, both on the server and
        // in prefs.
        assertEquals("000", call(cb -> new SetConfig(app).request("Y", "N", "Y", "N", cb)));
        assertEquals("N", device().notiFlag);
        assertEquals("N", device().infoFlag);
        assertEquals("Y", device().loginState);
        assertEquals("N", prefs.getString("noti_flag"));
        assertEquals("N", prefs.getString("info_flag"));

        // Logout empties custId on both sides and sets logined_state to "N".
        assertEquals("000", call(cb -> new LogoutPms(app).request(cb)));
        assertEquals("", device().custId);
        assertEquals("", prefs.getString("cust_id"));
        assertEquals("N", prefs.getString("logined_state"));
    }
}
