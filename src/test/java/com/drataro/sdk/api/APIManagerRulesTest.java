package com.drataro.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.drataro.sdk.SdkTestSupport;
import com.drataro.sdk.api.request.SessionErrorTest;
import com.drataro.sdk.api.request.SetConfig;
import com.drataro.sdk.common.util.PMSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class APIManagerRulesTest extends SdkTestSupport {

    @Test
    public void code105FromTheServerOrAfterThirtyIdleMinutesReCertifiesAndRetries() {
        assertEquals("000", certify());
        String oldKey = PMSUtil.getEncKey(app);

        server.calls.clear();
        device().lastCall = 0; // the server's session has run out
        assertEquals("000", call(cb -> new SetConfig(app).request("N", "Y", "Y", "Y", cb)));
        assertEquals(Arrays.asList("setConfig.m 105", "deviceCert.m 000", "setConfig.m 000"), server.calls);
        assertEquals("N", device().msgFlag);
        assertEquals(device().encKey, PMSUtil.getEncKey(app));
        assertTrue(!oldKey.equals(PMSUtil.getEncKey(app)));

        server.calls.clear();
        prefs.putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000L));
        assertEquals("000", call(cb -> new SetConfig(app).request("N", "Y", "Y", "Y", cb)));
        assertEquals(Arrays.asList("setConfig.m 000", "deviceCert.m 000", "setConfig.m 000"), server.calls);

        server.calls.clear();
        assertEquals("000", call(cb -> new SessionErrorTest(app).request(cb)));
        assertEquals(Arrays.asList("sessionErrorTest.m 105", "deviceCert.m 000", "sessionErrorTest.m 000"), server.calls);
    }

    @Test
    public void withoutPhoneStatePermissionCertificationAnswers908AndSendsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String uuid = prefs.getString("uuid");

        assertEquals("908", certify());
        assertEquals("", PMSUtil.getAppUserId(app));
        assertTrue(server.devices.values().stream().noneMatch(d -> d.identity.contains(uuid)));
    }
}
